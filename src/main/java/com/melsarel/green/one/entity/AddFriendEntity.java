package com.melsarel.green.one.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AddFriendEntity implements Serializable {

	private String type;
	private Drawable icon;
	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
