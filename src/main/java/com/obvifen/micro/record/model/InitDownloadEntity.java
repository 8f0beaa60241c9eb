/*
 * Adds a content payload to whatever RetEntity carries. The payload holds an object key, a name
 * and a redirect URL as strings, each null until set.
 */
package com.obvifen.micro.record.model;

public class InitDownloadEntity extends RetEntity {

	private InitDownload content;

	public InitDownload getContent() {
		return content;
	}

	public void setContent(InitDownload content) {
		this.content = content;
	}


	/**
	 * Declared as a non-static inner class, so constructing one directly needs an enclosing
	 * InitDownloadEntity instance.
	 */
	public class InitDownload{
		private String objectKey;
		private String wkName;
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
