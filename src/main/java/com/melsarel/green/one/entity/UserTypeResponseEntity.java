/*
 * Response wrapper whose content is a single string rather than a nested object.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class UserTypeResponseEntity extends BaseResponseEntity implements Serializable {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
