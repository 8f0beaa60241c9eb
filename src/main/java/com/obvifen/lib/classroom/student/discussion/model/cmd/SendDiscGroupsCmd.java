/*
 * Read-only group assignment from the teacher: an id and a display name. Both stay null unless
 * filled by deserialization.
 */
package com.obvifen.lib.classroom.student.discussion.model.cmd;

import java.io.Serializable;

/**
 * 教师下发的分组
 */
public class SendDiscGroupsCmd implements Serializable {
	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

}
