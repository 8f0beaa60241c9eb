/*
 * Serializable course record with int courseId and gradeId, a name, and a mutable checked flag
 * that is false until set; every field has a plain getter and setter.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class CourseEntity implements Serializable {

	private int courseId;
	private String name;
	private int gradeId;
	private boolean checked;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
