/*
 * Response wrapper for a list of ComboModel; content starts as an empty ArrayList, though
 * setContent can replace it with null.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class ComboResponseEntity  extends BaseResponseEntity {
	List<ComboModel> content = new ArrayList<ComboModel>();

	public List<ComboModel> getContent() {
		return content;
	}

	public void setContent(List<ComboModel> content) {
		this.content = content;
	}
}
