/*
 * Response that adds to BaseResponseEntity one CorrectCommitResult: an int count, Strings right,
 * error and waive, and an int hasNext.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class CorrectCommitResponseEntity extends BaseResponseEntity implements Serializable {

	private CorrectCommitResult content;

	public CorrectCommitResult getContent() {
		return content;
	}

	public void setContent(CorrectCommitResult content) {
		this.content = content;
	}

	public static class CorrectCommitResult implements Serializable {

		private int count;
		/**
		 * right, error and waive are Strings, not counts, so any numeric use has to parse them.
		 */
		private String right;
		private String error;
		private String waive;
		/**
		 * hasNext is an int rather than a boolean, and no values for it are defined here.
		 */
		private int hasNext;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getRight() {
			return right;
		}

		public void setRight(String right) {
			this.right = right;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public String getWaive() {
			return waive;
		}

		public void setWaive(String waive) {
			this.waive = waive;
		}

		public int getHasNext() {
			return hasNext;
		}

		public void setHasNext(int hasNext) {
			this.hasNext = hasNext;
		}
	}
}
