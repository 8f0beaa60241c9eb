/*
 * Response wrapper whose content is a list of ComboParentPayModel; the getter returns the stored
 * list itself, not a copy.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import java.util.List;

public class ComboParentPayResponseEntity extends BaseResponseEntity {
	private List<ComboParentPayModel> content;

	public List<ComboParentPayModel> getContent() {
		return content;
	}

	public void setContent(List<ComboParentPayModel> content) {
		this.content = content;
	}
	
}
