/*
 * Record with an int id, a name and an int price; name and price have getters but no setters.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class AccumulatePointTicketEntity implements Serializable {

	private int id;
	private String name;
	private int price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}
}
