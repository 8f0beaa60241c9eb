/*
 * Describes one practice: its practiceId, a title, a groupId and a list of user ids.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class PracticeEntity implements Serializable {

	private int practiceId;
	private String title;
	/**
	 * A list of boxed Integers with no initializer, so it is null until setUserIds is called. The
	 * setter keeps the caller's list rather than a copy.
	 */
	private List<Integer> userIds;
	private int groupId;

	public int getPracticeId() {
		return practiceId;
	}

	public void setPracticeId(int practiceId) {
		this.practiceId = practiceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Integer> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Integer> userIds) {
		this.userIds = userIds;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
