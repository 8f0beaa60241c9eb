/*
 * Serializable payload of one reply notice: the post and comment ids it belongs to, the comment
 * text, an image path, the replier's name, photo URL and user id, and the push time.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;

/**
 * 老师回复提问的推送内容（系统消息 content），随广播 receiver_teacher_reply 发出
 */
public class TeacherReplyEntity implements Serializable {

	/**
	 * Same name and long type as SearchHistoryResultEntity.post_id, so a reply can be matched to a
	 * stored question by equality.
	 */
	private long post_id;
	private long comment_id;
	private String comment;
	private String imagePath;
	private String name;
	private String photo_url;
	/**
	 * An int, unlike the long ids above.
	 */
	private int userId;
	private long pushTime;

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public long getComment_id() {
		return comment_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
}
