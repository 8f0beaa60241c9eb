/*
 * Response whose content is one page of questions. The nested QuestionListContent pairs a total
 * count with the records actually returned.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class QuestionListResponseEntity extends BaseResponseEntity {

	private QuestionListContent content;

	public QuestionListContent getContent() {
		return content;
	}

	public void setContent(QuestionListContent content) {
		this.content = content;
	}

	public final static class QuestionListContent {
		/**
		 * Nothing ties this to records.size(); the two values are set independently, so for
		 * example 42 may sit beside a list of 10.
		 */
		private int totalCounts;
		private List<QuestionEntity> records;

		public int getTotalCounts() {
			return totalCounts;
		}

		public void setTotalCounts(int totalCounts) {
			this.totalCounts = totalCounts;
		}

		public List<QuestionEntity> getRecords() {
			return records;
		}

		public void setRecords(List<QuestionEntity> records) {
			this.records = records;
		}
	}
}
