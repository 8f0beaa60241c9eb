/*
 * Serializable message record whose three fields, msgTime, content and msgType, are all Strings;
 * the time is not a number and the type not an enum.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class BabyMsgEntity implements Serializable {

	private String msgTime;
	private String content;
	private String msgType;

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
