/*
 * Response wrapper whose content is a Validate object carrying one int validate.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class ValidateResponseEntity extends BaseResponseEntity implements Serializable {

	private Validate content;

	public Validate getContent() {
		return content;
	}

	public void setContent(Validate content) {
		this.content = content;
	}

	public static class Validate implements Serializable {

		/**
		 * An int, not a boolean, and it reads 0 when never set.
		 */
		private int validate;

		public int getValidate() {
			return validate;
		}

		public void setValidate(int validate) {
			this.validate = validate;
		}
	}
}
