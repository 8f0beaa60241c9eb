/*
 * Mutable holder for the text of a message body.
 */
package com.green.messenger.model.impl;

import com.green.messenger.model.Body;

public class GMBody implements Body {

	/**
	 * The constructor always overwrites this default, so content is null if null is passed in.
	 */
	private String content = "";

	public GMBody(String content) {
		this.content = content;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}
}
