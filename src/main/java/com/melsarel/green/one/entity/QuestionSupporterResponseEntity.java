/*
 * Response whose content wraps a list of UserCardEntity records in a nested holder, so the list
 * sits one level below content.
 */
package com.melsarel.green.one.entity;

import java.util.List;

public class QuestionSupporterResponseEntity extends BaseResponseEntity {

	private QuestionSupporterContent content;

	public QuestionSupporterContent getContent() {
		return content;
	}

	public void setContent(QuestionSupporterContent content) {
		this.content = content;
	}

	/**
	 * Static nested, so it can be created without a QuestionSupporterResponseEntity instance.
	 */
	public final static class QuestionSupporterContent {
		private List<UserCardEntity> records;

		public List<UserCardEntity> getRecords() {
			return records;
		}

		public void setRecords(List<UserCardEntity> records) {
			this.records = records;
		}
	}
}
