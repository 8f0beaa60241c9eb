/*
 * Serializable record of one comment with three int ids (userId, id, commentUserId), the String
 * content and a long addTime; its setters store values without checks.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class CommentAddedEntity implements Serializable {

	private int userId;
	private int id;
	/**
	 * userId and commentUserId are separate fields and nothing here relates them.
	 */
	private int commentUserId;
	private String content;
	private long addTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(int commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
}
