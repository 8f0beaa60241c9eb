/*
 * Serializable record of one image search: a numeric id, the list of image URLs it used and a
 * timestamp, held in plain fields with getters and setters.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一次拍照搜题的记录（image_search_history_co）
 */
public class AnswerSearchImageHistoryEntity implements Serializable {

	private long image_search_id;
	/**
	 * A list, so one record can hold several image URLs; it is null until set.
	 */
	private List<String> image_url;
	private long timestamp;

	public long getImage_search_id() {
		return image_search_id;
	}

	public void setImage_search_id(long image_search_id) {
		this.image_search_id = image_search_id;
	}

	public List<String> getImage_url() {
		return image_url;
	}

	public void setImage_url(List<String> image_url) {
		this.image_url = image_url;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
