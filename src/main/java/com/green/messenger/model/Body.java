/*
 * Holds the text content that messages and notifications carry as their body.
 */
package com.green.messenger.model;

public interface Body {
	public String getContent();

	public void setContent(String content);
}
