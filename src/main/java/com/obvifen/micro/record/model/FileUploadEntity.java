/*
 * Response body for a file upload: the common ret and msg fields, plus a list of entries that each
 * carry one file id.
 */
package com.obvifen.micro.record.model;

import java.util.List;

/**
 * /file/upload 的应答：上传的各文件的 id
 */
public class FileUploadEntity extends RetEntity {

	private List<FileEntity> content;

	public List<FileEntity> getContent() {
		return content;
	}

	public void setContent(List<FileEntity> content) {
		this.content = content;
	}

	public class FileEntity {
		/**
		 * A boxed Long, so it can be null, unlike the primitive long in the zip-save response.
		 */
		private Long fileId;

		public Long getFileId() {
			return fileId;
		}

		public void setFileId(Long fileId) {
			this.fileId = fileId;
		}
	}
}
