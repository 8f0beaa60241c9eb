/*
 * Response bean for saving a packaged lesson: ret and msg plus a list of saved file ids.
 */
package com.obvifen.micro.record.model;

import java.util.List;

/**
 * 微课压缩包上传的应答：所存文件的 id
 */
public class WeikeZipSaveEntity extends RetEntity {

	private List<FileEntity> content;

	public List<FileEntity> getContent() {
		return content;
	}

	public void setContent(List<FileEntity> content) {
		this.content = content;
	}

	public class FileEntity {
		/**
		 * A primitive long, so a missing id reads as 0, unlike the nullable Long in the
		 * file-upload response.
		 */
		private long fileId;

		public long getFileId() {
			return fileId;
		}

		public void setFileId(long fileId) {
			this.fileId = fileId;
		}
	}
}
