/*
 * One uploaded picture's local path, server path and URL. It has setters only, so the values can
 * be read back only through reflection.
 */
package com.obvifen.lib.classroom.student.core.model;

/**
 * 上传的一张图片：本地路径、服务器路径与地址
 */
public class OnePic {
	private String localPath;
	private String path;
	private String url;

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
