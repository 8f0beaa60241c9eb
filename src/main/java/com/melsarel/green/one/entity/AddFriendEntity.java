/*
 * Serializable record pairing a Drawable icon with a description and an int type; all three come
 * in through the constructor, in the order icon, description, type, and each also has a setter.
 */
package com.melsarel.green.one.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AddFriendEntity implements Serializable {

	private int type;
	private Drawable icon;
	private String description;

	public AddFriendEntity(Drawable icon, String description, int type) {
		this.icon = icon;
		this.description = description;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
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
