/*
 * Response entity for submitting a comment; content wraps the id given to the new comment.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

/**
 * 提交讨论（submit_comment_co）的应答：content 为新讨论
 */
public class SubmitAnswerResponseEntity extends BaseResponseEntity {

	private SubmitAnswerEntity content;

	public SubmitAnswerEntity getContent() {
		return content;
	}

	public void setContent(SubmitAnswerEntity content) {
		this.content = content;
	}

	public static class SubmitAnswerEntity {

		/**
		 * A long that stays 0 if the parsed response lacks it.
		 */
		private long comment_id;

		public long getComment_id() {
			return comment_id;
		}

		public void setComment_id(long comment_id) {
			this.comment_id = comment_id;
		}
	}
}
