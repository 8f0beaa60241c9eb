/*
 * Wraps a list of GradeEntity objects in a BaseResponseEntity subclass; content stays null until
 * setContent is called.
 */
package com.melsarel.green.one.entity;

import java.util.List;

// 获取年级列表
public class GradeResponseEntity extends BaseResponseEntity {
	private List<GradeEntity> content;

	public List<GradeEntity> getContent() {
		return content;
	}

	public void setContent(List<GradeEntity> content) {
		this.content = content;
	}
}
