/*
 * Carries a list of QuestionEntity as response content; the setter keeps the caller's list
 * reference and the getter returns that same list.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class QuestionAddResponseEntity extends BaseResponseEntity {

	private List<QuestionEntity> content;

	public List<QuestionEntity> getContent() {
		return content;
	}

	public void setContent(List<QuestionEntity> content) {
		this.content = content;
	}
}
