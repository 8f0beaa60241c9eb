/*
 * Classroom command record. As an AbstractBaseModel subclass, all six of its fields are collected
 * by EntityUtil.getAllFields. cmd, type and id have getters only, so outside the class they can be
 * set only by reflection, while content, the send timestamp and history have setters.
 */
package com.obvifen.lib.classroom.student.core.model;

import com.obvifen.base.database.AbstractBaseModel;

/**
 * 课堂命令（教师端经 GMF 下发）：cmd 如 Class/Question/Test/Discuss/Recover，type 如 Begin/Over/Collect，content 为命令内容的 JSON 文本；history 表示为断线恢复时的历史命令
 */
public class CoreCmd extends AbstractBaseModel {
	private String cmd;
	private String type;
	private String id;
	private String content;
	private long sendTimeStamp;
	private boolean history;

	public String getCmd() {
		return cmd;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTimeStamp() {
		return sendTimeStamp;
	}

	public void setSendTimeStamp(long sendTimeStamp) {
		this.sendTimeStamp = sendTimeStamp;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}
}
