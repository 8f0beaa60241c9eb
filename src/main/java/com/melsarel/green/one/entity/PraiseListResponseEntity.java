/*
 * Wraps a list of PraiseEntity as response content; the list is stored and returned as given and
 * is null until set.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class PraiseListResponseEntity extends BaseResponseEntity {
	
	private List<PraiseEntity> content;

	public List<PraiseEntity> getContent() {
		return content;
	}

	public void setContent(List<PraiseEntity> content) {
		this.content = content;
	}
}
