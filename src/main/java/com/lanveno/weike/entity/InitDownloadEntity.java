/*
 * Holds a reply that extends RetEntity with a single content value, an InitDownload carrying three
 * strings: wkName, objectKey and wkRedirectUrl.
 */
package com.lanveno.weike.entity;

import com.obvifen.micro.record.model.RetEntity;

public class InitDownloadEntity extends RetEntity {
	private InitDownload content;

	public InitDownload getContent() {
		return content;
	}

	public void setContent(InitDownload content) {
		this.content = content;
	}

	/**
	 * Declared as a non-static inner class, so creating one directly needs an enclosing
	 * InitDownloadEntity instance.
	 */
	public class InitDownload {
		private String wkName;

		private String objectKey;

		private String wkRedirectUrl;

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public String getWkName() {
			return wkName;
		}

		public void setWkName(String wkName) {
			this.wkName = wkName;
		}

		public String getWkRedirectUrl() {
			return wkRedirectUrl;
		}

		public void setWkRedirectUrl(String wkRedirectUrl) {
			this.wkRedirectUrl = wkRedirectUrl;
		}
	}
}
