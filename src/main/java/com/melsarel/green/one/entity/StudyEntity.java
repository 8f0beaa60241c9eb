/*
 * Holds a name and an int drawableId, both given at construction, plus a count string that is set
 * later.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class StudyEntity implements Serializable {

	private String count;
	private String name;
	private int drawableId;

	/**
	 * count is not set here, so it stays null until setCount is called.
	 */
	public StudyEntity(String name, int drawableId) {
		this.name = name;
		this.drawableId = drawableId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
