/*
 * Response wrapper for a teacher homework list. content is a HomeworkList holding
 * TeacherHomeworkDetailEntity items and a totalCount.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class GetTeacherHomeworkListResponseEntity extends BaseResponseEntity implements Serializable {

	private HomeworkList content;

	public HomeworkList getContent() {
		return content;
	}

	public void setContent(HomeworkList content) {
		this.content = content;
	}

	public static class HomeworkList implements Serializable {

		private List<TeacherHomeworkDetailEntity> lists;
		/**
		 * Stored on its own rather than derived from lists, so it can differ from the number of
		 * items held.
		 */
		private int totalCount;

		public List<TeacherHomeworkDetailEntity> getLists() {
			return lists;
		}

		public void setLists(List<TeacherHomeworkDetailEntity> lists) {
			this.lists = lists;
		}

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}
	}
}
