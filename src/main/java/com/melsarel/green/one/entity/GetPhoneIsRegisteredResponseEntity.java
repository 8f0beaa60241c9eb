/*
 * Response wrapper whose content is a PhoneRegisterStatus holding a single int status.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class GetPhoneIsRegisteredResponseEntity extends BaseResponseEntity implements Serializable {

	private PhoneRegisterStatus content;

	public PhoneRegisterStatus getContent() {
		return content;
	}

	public void setContent(PhoneRegisterStatus content) {
		this.content = content;
	}

	public static class PhoneRegisterStatus implements Serializable {

		/**
		 * A plain int, so it reads 0 when never set. The meaning of each value is not defined
		 * here.
		 */
		private int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
