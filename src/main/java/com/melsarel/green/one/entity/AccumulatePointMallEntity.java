/*
 * Serializable record with a String code, an int id and a name, exposed through plain getters and
 * setters with no checks.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class AccumulatePointMallEntity implements Serializable {

	private String code;
	private int id;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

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
