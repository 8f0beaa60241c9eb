package com.obvifen.zvk.entity;

import java.io.Serializable;

/**
 * 本地视频：媒体库中的 id、路径、大小（已格式化）和标题
 */
public class VideoInfoEntity implements Serializable {

	private String videoId;
	private String videoPath;
	private String videoSize;
	private String videoTitle;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
}
