/*
 * Response model for a course list: the inherited RetEntity fields plus content, a list of courses
 * that each have an id and a name.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

import java.util.List;

/**
 * 科目列表（/weike/courselist）
 */
public class CourseEntity extends RetEntity {

	/**
	 * Null until setContent is called.
	 */
	private List<Course> content;

	public List<Course> getContent() {
		return content;
	}

	public void setContent(List<Course> content) {
		this.content = content;
	}

	public class Course {

		private int courseId;
		private String courseName;

		public int getCourseId() {
			return courseId;
		}

		public void setCourseId(int courseId) {
			this.courseId = courseId;
		}

		public String getCourseName() {
			return courseName;
		}

		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}
	}
}
