/*
 * Serializable pair of an answer picture's guid and its path, with plain getters and setters.
 */
package com.obvifen.lib.classroom.student.core.model;

import java.io.Serializable;

/**
 * 答案图片
 */
public class AnswerPicEntity implements Serializable {
	private String guid;
	private String path;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
