/*
 * Holds one emoji package: two lists of strings, gifs and thumbs, and one stickerTabThumb string.
 */
package com.melsarel.green.one.entity;

import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

public class EmojiPackageEntity implements Serializable {

	/**
	 * Both lists start empty rather than null, so the getters return a usable list until a setter
	 * passes null. The setters store the given list itself, and the getters hand out the live
	 * list, so changes made through either one show up in the entity.
	 */
	private List<String> gifs = new ArrayList<String>();
	private List<String> thumbs = new ArrayList<String>();
	private String stickerTabThumb;

	public List<String> getGifs() {
		return gifs;
	}

	public void setGifs(List<String> gifs) {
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
