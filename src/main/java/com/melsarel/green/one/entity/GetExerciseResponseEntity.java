/*
 * Response shape for an exercise list. content holds an ExerciseList, which carries ExerciseEntity
 * items in lists and a totalCount that is stored apart from the list.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class GetExerciseResponseEntity extends BaseResponseEntity implements Serializable {

	private ExerciseList content;

	public ExerciseList getContent() {
		return content;
	}

	public void setContent(ExerciseList content) {
		this.content = content;
	}

	public static class ExerciseList implements Serializable {

		/**
		 * One exercise row. checked is a plain flag with a setter, so it can be toggled without
		 * touching the other fields.
		 */
		public static class ExerciseEntity implements Serializable {

			private int id;
			private String title;
			private int topicAmount;
			private boolean checked;
			private String practiceStatus;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			/**
			 * topicAmount and practiceStatus have getters but no setters here, so in this code
			 * they keep their defaults, 0 and null, unless something writes the fields directly.
			 */
			public int getTopicAmount() {
				return topicAmount;
			}

			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}

			public String getPracticeStatus() {
				return practiceStatus;
			}
		}

		private List<ExerciseEntity> lists;
		/**
		 * Set on its own and never computed from lists.size(), so the two can differ.
		 */
		private int totalCount;

		public List<ExerciseEntity> getLists() {
			return lists;
		}

		public void setLists(List<ExerciseEntity> lists) {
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
