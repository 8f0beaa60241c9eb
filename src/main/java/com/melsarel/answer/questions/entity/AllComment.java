/*
 * Serializable holder for one discussion entry group: a name, a title, a photo URL and a list of
 * Comment entries. SearchHistoryResultEntity keeps a list of these in all_comments.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一位老师在一个问题下的全部讨论：老师的名字、头衔、头像和讨论内容
 */
public class AllComment implements Serializable {

	private String name;
	private String title;
	private String photo_url;
	/**
	 * Stored as given, so caller and entity share the same list.
	 */
	private List<Comment> comments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
