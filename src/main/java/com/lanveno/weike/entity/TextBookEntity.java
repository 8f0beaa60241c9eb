/*
 * Holds a reply that extends RetEntity whose content is a list of TextBook entries, each an int
 * textbkId and a String textbkName; content stays null until set.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

import java.util.List;

public class TextBookEntity extends RetEntity {
	private List<TextBook> content;

	public List<TextBook> getContent() {
		return content;
	}

	public void setContent(List<TextBook> content) {
		this.content = content;
	}

	/**
	 * Non-static inner class, so each TextBook is bound to an enclosing TextBookEntity.
	 */
	public class TextBook {
		private int textbkId;

		private String textbkName;

		public int getTextbkId() {
			return textbkId;
		}

		public void setTextbkId(int textbkId) {
			this.textbkId = textbkId;
		}

		public String getTextbkName() {
			return textbkName;
		}

		public void setTextbkName(String textbkName) {
			this.textbkName = textbkName;
		}
	}
}
