/*
 * Teacher command listing the group results to show. Each ShowInfo names a group and topic and
 * carries that group's result type and JSON answer. Only getters exist, and showInfo is null until
 * populated; DiscussionEvent.ShowGroupsEvent passes this list on.
 */
package com.obvifen.lib.classroom.student.discussion.model.cmd;

import java.util.List;

/**
 * 教师展示各组讨论结果的命令
 */
public class ShowDiscGroupsCmd {
	private List<ShowInfo> showInfo;

	public List<ShowInfo> getShowInfo() {
		return showInfo;
	}

	/**
	 * 一组的结果：answer 与 type 同 DiscussionResultEntity
	 */
	public static class ShowInfo {
		private String groupId;
		private String topicId;
		private String type;
		private String answer;

		public String getGroupId() {
			return groupId;
		}

		public String getTopicId() {
			return topicId;
		}

		public String getType() {
			return type;
		}

		public String getAnswer() {
			return answer;
		}
	}
}
