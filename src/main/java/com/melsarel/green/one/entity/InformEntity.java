/*
 * Holds an id, a name and a checked flag. The flag starts false and can be flipped through
 * setChecked.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class InformEntity implements Serializable {

	private int id;
	private String name;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
