/*
 * Holds a url, a wkPlayUrl, a wkId, a topicId and a type string, with plain getters and setters.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class WkEntity implements Serializable {

	private String url;
	private int topicId;
	/**
	 * These are two separate url strings, and nothing here derives one from the other.
	 */
	private String wkPlayUrl;
	private int wkId;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getWkPlayUrl() {
		return wkPlayUrl;
	}

	public void setWkPlayUrl(String wkPlayUrl) {
		this.wkPlayUrl = wkPlayUrl;
	}

	public int getWkId() {
		return wkId;
	}

	public void setWkId(int wkId) {
		this.wkId = wkId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
