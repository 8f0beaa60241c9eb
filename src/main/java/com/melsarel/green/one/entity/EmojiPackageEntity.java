package com.melsarel.green.one.entity;

import java.util.List;

import java.io.Serializable;

public class EmojiPackageEntity implements Serializable {

	private String gifs;
	private List<String> thumbs;
	private String stickerTabThumb;

	public String getGifs() {
		return gifs;
	}

	public void setGifs(String gifs) {
		this.gifs = gifs;
	}

	public List<String> getThumbs() {
		return thumbs;
	}

	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}

	public String getStickerTabThumb() {
		return stickerTabThumb;
	}

	public void setStickerTabThumb(String stickerTabThumb) {
		this.stickerTabThumb = stickerTabThumb;
	}
}
