/*
 * Holds one answer-area photo as a local path, a drawable resource id and a url. Only picPath can
 * be changed after construction, and the class is Serializable.
 */
package com.obvifen.lib.classroom.student.core.model;

import java.io.Serializable;

/**
 * 答题区的一张照片（id 为 "0" 的是添加按钮）
 */
public class PhotoEntity implements Serializable {
	private String id;
	private String picPath;
	private int resId;
	private String url;

	/**
	 * The no-arg constructor leaves every string null and resId at 0.
	 */
	public PhotoEntity() {
	}

	public PhotoEntity(String id, String picPath, int resId, String url) {
		this.id = id;
		this.picPath = picPath;
		this.resId = resId;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getResId() {
		return resId;
	}

}
