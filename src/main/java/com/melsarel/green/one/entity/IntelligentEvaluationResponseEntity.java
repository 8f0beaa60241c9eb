/*
 * Response wrapper whose content is an Evaluation carrying only an int id.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class IntelligentEvaluationResponseEntity extends BaseResponseEntity implements Serializable {

	private Evaluation content;

	public Evaluation getContent() {
		return content;
	}

	public void setContent(Evaluation content) {
		this.content = content;
	}

	public static class Evaluation implements Serializable {

		/**
		 * Reads 0 when never set.
		 */
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
