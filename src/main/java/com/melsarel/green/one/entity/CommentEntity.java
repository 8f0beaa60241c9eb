/*
 * Plain mutable bean for one comment. It records the id of the user who owns the commented work,
 * the commenter's id, nickname and avatar, the comment text and time, and a count of replies under
 * a parent comment. It has no behaviour beyond getters and setters, and it does not extend
 * BaseResponseEntity.
 */
package com.melsarel.green.one.entity;

/**
 * There is no constructor and no validation, so every field keeps its Java default (0, 0L or null)
 * until its setter is called.
 */
public class CommentEntity {
	private int userId;// 作品所属用户id(ImageSystemIntroductionModel的userId字段)
	private int commentUserId;// 评论用户id
	private int commentId;// 评论id
	private String nickname;// 儿童呢称
	private String figureUrl;// 头像
	private String content;// 评论文本
	private long addTime;// 评论时间
	private int count;// 父评论下总评论数

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public void setCommentUserId(int commentUserId) {
		this.commentUserId = commentUserId;
	}

	public int getCommentUserId() {
		return commentUserId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

}
