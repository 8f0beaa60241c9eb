/*
 * Response bean carrying upload settings inside content, next to the common ret and msg.
 */
package com.obvifen.micro.record.model;

/**
 * /weike/getUploadConfig 的应答：阿里云 OSS 的访问密钥、空间名与地址
 */
public class UploadConfigEntity extends RetEntity {

	private UploadConfig content;

	public UploadConfig getContent() {
		return content;
	}

	public void setContent(UploadConfig content) {
		this.content = content;
	}

	/**
	 * Has getters but no setters, so its fields can be filled only by reflection, such as a JSON
	 * parser. Other code can only read them.
	 */
	public class UploadConfig {
		private String accessKeyId;
		private String accessKeySecret;
		private String bucket;
		private String endpoint;

		public String getAccessKeyId() {
			return accessKeyId;
		}

		public String getAccessKeySecret() {
			return accessKeySecret;
		}

		public String getBucket() {
			return bucket;
		}

		public String getEndpoint() {
			return endpoint;
		}
	}
}
