package com.melsarel.green.one.entity;

import java.io.Serializable;

public class AccumulatePointTicketEntity implements Serializable {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
