/*
 * Holds the parts of one share: text, a title, a url, an imagePath string and an int type.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable {

	private String text;
	private String url;
	private String imagePath;
	/**
	 * A plain int whose values are not defined here. It reads 0 when unset.
	 */
	private int type;
	private String title;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
