/*
 * Response wrapper whose content is a list of FileEntity records, each naming a fieldName, a
 * fileId and a fileName.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;
import java.util.List;

public class UpdateFileResponseEntity extends BaseResponseEntity implements Serializable {

	private List<FileEntity> content;

	public List<FileEntity> getContent() {
		return content;
	}

	public void setContent(List<FileEntity> content) {
		this.content = content;
	}

	public static class FileEntity implements Serializable {

		private String fieldName;
		/**
		 * Kept as a string, unlike the long fileId in WeikeModel, so moving a value between the
		 * two needs explicit parsing.
		 */
		private String fileId;
		private String fileName;

		public String getFieldName() {
			return fieldName;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public String getFileId() {
			return fileId;
		}

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
	}
}
