/*
 * Stores one group's discussion result for a topic: the ids, group name, member list as one
 * string, the result type, the result body as a JSON string and a local picture path. The nested
 * AnswerEntity is the shape that JSON takes, with text items and image paths as lists. topicId and
 * stuList are write-only here.
 */
package com.obvifen.lib.classroom.student.discussion.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一组的讨论结果：answer 为 AnswerEntity 的 JSON，type 为 TXT/IMG/MIX
 */
public class DiscussionResultEntity implements Serializable {
	private String discussId;
	private String topicId;
	private String groupId;
	private String groupName;
	/**
	 * A single String, so any list of students is packed into one value by the caller.
	 */
	private String stuList;
	private String type;
	private String answer;
	/**
	 * Kept beside the answer JSON. It is not part of it.
	 */
	private String localPicPath;

	public String getDiscussId() {
		return discussId;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setStuList(String stuList) {
		this.stuList = stuList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getLocalPicPath() {
		return localPicPath;
	}

	public void setLocalPicPath(String localPicPath) {
		this.localPicPath = localPicPath;
	}

	/**
	 * 讨论结果的内容：文字与图片路径
	 */
	public static class AnswerEntity implements Serializable {
		/**
		 * Both lists are null until set or filled from JSON. Readers must handle a missing text or
		 * image list.
		 */
		private List<String> txt;
		private List<String> img;

		public List<String> getTxt() {
			return txt;
		}

		public void setTxt(List<String> txt) {
			this.txt = txt;
		}

		public List<String> getImg() {
			return img;
		}

		public void setImg(List<String> img) {
			this.img = img;
		}
	}
}
