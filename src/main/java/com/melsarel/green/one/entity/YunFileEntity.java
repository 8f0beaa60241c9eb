/*
 * Plain serializable bean for one file entry: name, suffix, size, ids, a checked flag and an owner
 * held as a UserDetailInfosModel. It has no ORMLite annotations, so nothing here maps it to a
 * table. Its getters and setters store and return values unchanged.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.io.Serializable;

public class YunFileEntity implements Serializable {

	private int leaf;
	private String name;
	/**
	 * checked has no behaviour here beyond its accessors, but it is part of the serialized state.
	 */
	private boolean checked;
	private int id;
	private String suffix;
	/**
	 * UserDetailInfosModel is Serializable, so serializing this entry also writes the whole owner
	 * object.
	 */
	private UserDetailInfosModel owner;
	/**
	 * size is a long, so values past the int range fit without overflow.
	 */
	private long size;
	private int objectId;

	public int getLeaf() {
		return leaf;
	}

	public void setLeaf(int leaf) {
		this.leaf = leaf;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public UserDetailInfosModel getOwner() {
		return owner;
	}

	public void setOwner(UserDetailInfosModel owner) {
		this.owner = owner;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
}
