/*
 * Holds the count response for a single item. A nested Content object carries a comment count, a
 * praise count, a user id and an int praised flag, on top of whatever BaseResponseEntity already
 * holds. Content starts out null until setContent runs.
 */
package com.melsarel.green.one.entity;

/**
 * 评论和赞的数量
 */

public class CommentAndPraiseCountResponseEntity extends BaseResponseEntity {

	/**
	 * These two constants name the values 1 and 0, which an int flag such as Content.isPraised can
	 * be compared against.
	 */
	public static final int STATE_PRAISED = 1;
	public static final int STATE_UNPRAISE = 0;
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private int userId;
		private int commentCount;
		private int praiseCount;
		private int isPraised;

		/**
		 * Returns the raw int, not a boolean, even though the name starts with "is"; the matching
		 * setter is setPraised.
		 */
		public int isPraised() {
			return isPraised;
		}

		public void setPraised(int isPraised) {
			this.isPraised = isPraised;
		}

		public void setPraiseCount(int praiseCount) {
			this.praiseCount = praiseCount;
		}

		public int getPraiseCount() {
			return praiseCount;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public int getUserId() {
			return userId;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public int getCommentCount() {
			return commentCount;
		}
	}
}
