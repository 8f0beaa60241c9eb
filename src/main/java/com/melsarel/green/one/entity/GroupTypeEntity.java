/*
 * Pairs a Drawable icon with a description string and a type string. All three are set together
 * through the constructor and can be changed later by setters.
 */
package com.melsarel.green.one.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class GroupTypeEntity implements Serializable {

	private String type;
	private String groupDescription;
	private Drawable groupIcon;

	/**
	 * The arguments come in the order icon, description, type, which is the reverse of the field
	 * declaration order, so callers must pass values in this order.
	 */
	public GroupTypeEntity(Drawable groupIcon, String groupDescription, String type) {
		this.groupIcon = groupIcon;
		this.groupDescription = groupDescription;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public Drawable getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(Drawable groupIcon) {
		this.groupIcon = groupIcon;
	}
}
