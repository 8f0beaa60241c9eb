/*
 * Describes one entry in a file listing: a path, a display name, and whether it is a directory or
 * a file. isFileSupportToSend decides whether the entry may be sent by matching the extension of
 * the name against a fixed suffix list. The type is fixed at construction and has no setter, so
 * only the path and name can change afterwards.
 */
package com.melsarel.green.one.entity;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for toLowerCase() called without a Locale; lowercasing then follows
 * the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class FileInfo {

	private FileType fileType;// 文件类型
	private String fileName;// 文件名字
	private String filePath;// 文件路径

	/**
	 * Despite the name, this holds every suffix accepted for sending, covering documents, media,
	 * images and archives. Each entry is lower-case and includes the leading dot, so lookups must
	 * lowercase the suffix first.
	 */
	private static ArrayList<String> PPT_SUFFIX;

	static {
		PPT_SUFFIX = new ArrayList<String>();
		PPT_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".pptx");
		PPT_SUFFIX.add(".mp4");
		PPT_SUFFIX.add(".mp3");
		PPT_SUFFIX.add(".rmvb");
		PPT_SUFFIX.add(".wav");
		PPT_SUFFIX.add(".avi");
		PPT_SUFFIX.add(".3gp");
		PPT_SUFFIX.add(".mkv");
		PPT_SUFFIX.add(".png");
		PPT_SUFFIX.add(".jpg");
		PPT_SUFFIX.add(".jpeg");
		PPT_SUFFIX.add(".bmp");
		PPT_SUFFIX.add(".amr");
		PPT_SUFFIX.add(".txt");
		PPT_SUFFIX.add(".doc");
		PPT_SUFFIX.add(".docx");
		PPT_SUFFIX.add(".gif");
		PPT_SUFFIX.add(".rar");
		PPT_SUFFIX.add(".zip");
		PPT_SUFFIX.add(".pdf");
		PPT_SUFFIX.add(".xlsx");
		PPT_SUFFIX.add(".xls");
		PPT_SUFFIX.add(".swf");// flash
	}

	/**
	 * The boolean becomes FileType.DIRECTORY or FileType.FILE here and cannot be changed later.
	 */
	public FileInfo(String filePath, String fileName, boolean isDirectory) {
		super();
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileType = isDirectory ? FileType.DIRECTORY : FileType.FILE;
	}

	/**
	 * 文件是否支持发送，需要过滤掉一些文件
	 */
	public boolean isFileSupportToSend() {
		boolean flag = false;
		// Only the text from the last dot onward is compared. A name without a dot returns false,
		// and a null fileName throws NullPointerException.
		if (fileName.lastIndexOf(".") >= 0) {
			// "Report.PDF" yields ".PDF", which lowercases to ".pdf" and matches. "archive.tar.gz"
			// yields ".gz", which is not listed. ".mp3" has its dot at index 0, so the whole name
			// is the suffix and matches.
			String sub = fileName.substring(fileName.lastIndexOf("."));
			// Directories are rejected even when their names end in a listed suffix, such as a
			// folder called "photos.zip".
			if (!isDirectory() && PPT_SUFFIX.contains(sub.toLowerCase())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否是文件目录
	 */
	public boolean isDirectory() {
		return this.fileType == FileType.DIRECTORY;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toString() {
		return "FileInfo [fileType=" + fileType + ", fileName=" + fileName
				+ ", filePath=" + filePath + "]";
	}

}
