/*
 * Describes one video by title, type, size and path, all stored as strings.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class VideoInfoEntity implements Serializable {

	private String videoTitle;
	private String videoType;
	/**
	 * The size is text, not a number, so comparing or summing sizes needs parsing first.
	 */
	private String videoSize;
	private String videoPath;

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
