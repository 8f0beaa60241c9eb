/*
 * Holds one answer option: its answerKey string, a topicId and whether it is selected.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class StudentSpeedyOptionsEntity implements Serializable {

	private String answerKey;
	private boolean selected;
	private int topicId;

	public String getAnswerKey() {
		return answerKey;
	}

	public void setAnswerKey(String answerKey) {
		this.answerKey = answerKey;
	}

	/**
	 * The boolean getter is named getSelected rather than isSelected, so any code that looks it up
	 * by name must use this form.
	 */
	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
}
