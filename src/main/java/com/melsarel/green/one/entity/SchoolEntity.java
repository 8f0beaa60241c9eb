/*
 * Simple id and name pair for a school, with getters and setters only.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class SchoolEntity implements Serializable {

	private int id;
	private String name;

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
}
