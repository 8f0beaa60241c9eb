/*
 * Mutable group record holding an id, a description, an owner id and a member list, each starting
 * empty.
 */
package com.green.messenger.model.impl;

import com.green.messenger.model.Group;
import com.green.messenger.model.Point;

import java.util.ArrayList;
import java.util.List;

public class GMGroup implements Group {

	private String id = "";
	private String desc = "";
	/**
	 * getMembers returns this list itself, so a caller that adds to it changes the group.
	 * setMembers stores the caller's list without copying it.
	 */
	private List<Point> members = new ArrayList<Point>();
	private String ownerId = "";

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public List<Point> getMembers() {
		return members;
	}

	@Override
	public String getOwnerId() {
		return ownerId;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public void setMembers(List<Point> member) {
		this.members = member;
	}

	@Override
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}
