package com.melsarel.answer.questions.entity;

public class ComboPayDetailResponseEntity extends AnswerBaseResponseEntity {
	/**
	 * Null until set, so check it before use.
	 */
	private ComboPayDetailModel content;

	public ComboPayDetailModel getContent() {
		return content;
	}

	public void setContent(ComboPayDetailModel content) {
		this.content = content;
	}
}
