/*
 * Response wrapper that adds a list of CourseEntity items, held in content, to whatever
 * BaseResponseEntity already carries.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class CourseResponseEntity extends BaseResponseEntity implements Serializable {

	private List<CourseEntity> content;

	public List<CourseEntity> getContent() {
		return content;
	}

	public void setContent(List<CourseEntity> content) {
		this.content = content;
	}
}
