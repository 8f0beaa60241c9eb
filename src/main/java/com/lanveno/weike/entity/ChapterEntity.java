/*
 * Response model for a chapter list: the inherited RetEntity fields plus content, a list of
 * chapters that each have an id and a name.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

import java.util.List;

/**
 * 章节列表（/weike/chapterlist）
 */
public class ChapterEntity extends RetEntity {

	/**
	 * Null until setContent is called.
	 */
	private List<Chapter> content;

	public List<Chapter> getContent() {
		return content;
	}

	public void setContent(List<Chapter> content) {
		this.content = content;
	}

	public class Chapter {

		private int chapterId;
		private String chapterName;

		public int getChapterId() {
			return chapterId;
		}

		public void setChapterId(int chapterId) {
			this.chapterId = chapterId;
		}

		public String getChapterName() {
			return chapterName;
		}

		public void setChapterName(String chapterName) {
			this.chapterName = chapterName;
		}
	}
}
