package com.melsarel.answer.questions.entity;

/**
 * 提问数（postNum）：content 为数量
 */
public class AnswerNumEntity extends AnswerBaseResponseEntity {

	private int content;

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}
}
