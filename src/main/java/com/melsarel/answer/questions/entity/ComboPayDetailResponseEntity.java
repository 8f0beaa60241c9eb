/*
 * Response wrapper that carries a single ComboPayDetailModel as content, null until setContent
 * assigns one.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

public class ComboPayDetailResponseEntity extends BaseResponseEntity {
	private ComboPayDetailModel content;

	public ComboPayDetailModel getContent() {
		return content;
	}

	public void setContent(ComboPayDetailModel content) {
		this.content = content;
	}
}
