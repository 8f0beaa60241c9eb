/*
 * Plain holder for one share request; ShareSDKUtil.showShare reads its title, text, url and
 * platform name.
 */
package com.lanveno.weike.entity;

/**
 * 一次分享：标题、文字、链接、缩略图路径和要分享到的平台名
 */
public class ShareEntity {

	private String title;
	private String text;
	private String url;
	private String imagePath;
	/**
	 * Passed as-is to ShareSDK.getPlatform, so it must be a platform name the SDK recognizes, or
	 * the share stops with a toast.
	 */
	private String platformToShare;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPlatformToShare() {
		return platformToShare;
	}

	public void setPlatformToShare(String platformToShare) {
		this.platformToShare = platformToShare;
	}
}
