/*
 * Response model for a grade list: the inherited RetEntity fields plus content, a list of grades
 * that each have an id and a name.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

import java.util.List;

/**
 * 年级列表（/weike/gradelist）
 */
public class GradeEntity extends RetEntity {

	/**
	 * Null until setContent is called.
	 */
	private List<Grade> content;

	public List<Grade> getContent() {
		return content;
	}

	public void setContent(List<Grade> content) {
		this.content = content;
	}

	public class Grade {

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
