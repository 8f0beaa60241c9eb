/*
 * Holds a single int content. Unlike the response wrappers here, it does not extend
 * BaseResponseEntity.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class GroupStatusEntity implements Serializable {

	private int content;

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}
}
