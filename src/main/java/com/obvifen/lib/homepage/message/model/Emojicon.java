/*
 * Plain mutable holder for one emoticon: a drawable resource id, png and icon path strings, the
 * text it stands for, a display name, an identity code, and a Type that tells normal ones from big
 * ones. Nothing here checks which fields are filled; that is left to the code that reads them.
 */
package com.obvifen.lib.homepage.message.model;

/**
 * 一个表情：资源图标或 assets/face 下的 png（小表情），或网络图片（大表情）
 */
public class Emojicon {
	private int icon;
	private String png;
	private String emojiText;
	private String name;
	private String identityCode;
	private String iconPath;
	private Type type;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getPng() {
		return png;
	}

	public void setPng(String png) {
		this.png = png;
	}

	public String getEmojiText() {
		return emojiText;
	}

	public void setEmojiText(String emojiText) {
		this.emojiText = emojiText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * 表情类型：普通（小）表情、大表情
	 */
	public enum Type {
		NORMAL, BIG_EXPRESSION
	}
}
