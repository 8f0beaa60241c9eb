/*
 * One download task stored as a database row. Because it extends AbstractBaseModel,
 * EntityUtil.getAllFields picks up every field below as a column, from id down to isMemory.
 * DownloadFileUtil fills the storage fields when it first creates the cache file, and reads them
 * back when resuming, renaming or deleting the files.
 */
package com.melsarel.green.one.lib.util.download;

import com.melsarel.green.one.lib.util.database.AbstractBaseModel;
import com.melsarel.green.one.lib.util.database.PrimaryKey;

/**
 * 下载任务（download.db 的 DownloadEntity 表）
 */
public class DownloadEntity extends AbstractBaseModel {

	/**
	 * None of these field names is in EntityUtil's reserved-word set, so each column name equals
	 * its field name.
	 */
	@PrimaryKey
	private int id;

	private String url;
	private String displayName;
	private String packageName;
	/**
	 * saveFileName and saveDirPath stay null until DownloadFileUtil.createFileCache sets them; the
	 * file name defaults to the last path segment of url.
	 */
	private String saveFileName;
	private String saveDirPath;
	private int status;
	/**
	 * A negative length is checked as 0 when looking for free space, and any value of 0 or below
	 * makes the computed percentage 0.
	 */
	private long webFileLength;
	private long saveFileDate;
	private int percentage;
	private String displaySize;
	private int taskType;
	/**
	 * createFileCache sets this to 1 when no directory has room; a value of 1 then forces the
	 * app's internal files directory on the next attempt.
	 */
	private int isMemory;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getSaveDirPath() {
		return saveDirPath;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getWebFileLength() {
		return webFileLength;
	}

	public void setWebFileLength(long webFileLength) {
		this.webFileLength = webFileLength;
	}

	public long getSaveFileDate() {
		return saveFileDate;
	}

	public void setSaveFileDate(long saveFileDate) {
		this.saveFileDate = saveFileDate;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public String getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(String displaySize) {
		this.displaySize = displaySize;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getIsMemory() {
		return isMemory;
	}

	public void setIsMemory(int isMemory) {
		this.isMemory = isMemory;
	}


	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
