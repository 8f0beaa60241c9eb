/*
 * Response wrapper whose content is an AgreementShow holding one int agreementShow.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class WeikeAgreementShowResponseEntity extends BaseResponseEntity implements Serializable {

	private AgreementShow content;

	public AgreementShow getContent() {
		return content;
	}

	public void setContent(AgreementShow content) {
		this.content = content;
	}

	public static class AgreementShow implements Serializable {

		/**
		 * An int rather than a boolean. It reads 0 when never set, so a missing value and an
		 * explicit 0 look the same.
		 */
		private int agreementShow;

		public int getAgreementShow() {
			return agreementShow;
		}

		public void setAgreementShow(int agreementShow) {
			this.agreementShow = agreementShow;
		}
	}
}
