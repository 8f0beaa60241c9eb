/*
 * Response body that opens an upload: besides ret and msg, it carries one object with a string key
 * and a numeric id.
 */
package com.obvifen.micro.record.model;

/**
 * /weike/initUpload 的应答：上传对象的 key 与 id
 */
public class InitUploadEntity extends RetEntity {

	private InitUpload content;

	public InitUpload getContent() {
		return content;
	}

	public void setContent(InitUpload content) {
		this.content = content;
	}

	public class InitUpload {
		private String objectKey;
		/**
		 * A primitive long, so an absent value reads as 0 rather than null.
		 */
		private long objectId;

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public long getObjectId() {
			return objectId;
		}

		public void setObjectId(long objectId) {
			this.objectId = objectId;
		}
	}
}
