/*
 * Response entity extending BaseResponseEntity whose content field carries a single integer count.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

/**
 * 提问数（postNum）：content 为数量
 */
public class AnswerNumEntity extends BaseResponseEntity {

	private int content;

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}
}
