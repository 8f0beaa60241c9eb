/*
 * Read-only command data for a teacher starting a group discussion: the discussion id and a nested
 * topic with id, title, text and image addresses. No setters or constructors are declared, so
 * every field stays null unless filled by deserialization.
 */
package com.obvifen.lib.classroom.student.discussion.model.cmd;

import java.io.Serializable;
import java.util.List;

/**
 * 教师发起分组讨论的命令：讨论 id 与讨论题目
 */
public class InitDiscCmd implements Serializable {
	private String id;
	private TopicInfo topicInfo;

	public String getId() {
		return id;
	}

	public TopicInfo getTopicInfo() {
		return topicInfo;
	}

	/**
	 * 讨论题目：标题、文字与图片地址
	 */
	public static class TopicInfo implements Serializable {
		private String topicId;
		private String topicTitle;
		private String text;
		private List<String> images;

		public String getTopicId() {
			return topicId;
		}

		public String getTopicTitle() {
			return topicTitle;
		}

		public String getText() {
			return text;
		}

		public List<String> getImages() {
			return images;
		}
	}
}
