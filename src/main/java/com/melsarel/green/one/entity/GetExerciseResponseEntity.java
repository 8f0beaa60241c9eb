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

		public static class ExerciseEntity implements Serializable {
		}

		private List<ExerciseEntity> lists;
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
