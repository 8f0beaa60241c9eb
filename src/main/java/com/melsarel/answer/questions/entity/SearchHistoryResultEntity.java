/*
 * Serializable record of one posted question: its post id, the related image search id, the
 * question image URL, grade, subject, post time, the adopted comment id and the discussions as a
 * list of AllComment.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 向老师提问的一条记录（answer_history_co、answer_detail_co）：题目图片、年级学科、老师们的回答
 */
public class SearchHistoryResultEntity implements Serializable {

	private long post_id;
	/**
	 * A String here, while AnswerSearchImageHistoryEntity keeps image_search_id as a long, so
	 * matching the two needs a conversion.
	 */
	private String image_search_id;
	private String image_url;
	private String grade;
	private String subject;
	private long post_timestamp;
	/**
	 * Defaults to 0 when never set, as primitive fields do.
	 */
	private long adopted_comment_id;
	/**
	 * Each AllComment carries its own name, title, photo and list of comments.
	 */
	private List<AllComment> all_comments;

	public long getPost_id() {
		return post_id;
	}

	public void setPost_id(long post_id) {
		this.post_id = post_id;
	}

	public String getImage_search_id() {
		return image_search_id;
	}

	public void setImage_search_id(String image_search_id) {
		this.image_search_id = image_search_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getPost_timestamp() {
		return post_timestamp;
	}

	public void setPost_timestamp(long post_timestamp) {
		this.post_timestamp = post_timestamp;
	}

	public long getAdopted_comment_id() {
		return adopted_comment_id;
	}

	public void setAdopted_comment_id(long adopted_comment_id) {
		this.adopted_comment_id = adopted_comment_id;
	}

	public List<AllComment> getAll_comments() {
		return all_comments;
	}

	public void setAll_comments(List<AllComment> all_comments) {
		this.all_comments = all_comments;
	}
}
