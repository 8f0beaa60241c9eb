/*
 * Mutable record for a messaging endpoint. It holds an id, a description, a key, a domain id, a
 * token and a record id, plus a connection state that starts as Offline.
 */
package com.green.messenger.model.impl;

import com.green.messenger.model.Point;
import com.green.messenger.util.Messenger;

public class GMPoint implements Point {

	private String id = "";
	private String desc = "";
	private String key = "";
	private String domainId = "";
	/**
	 * New points start Offline and keep that state until setState changes it.
	 */
	private Messenger.PointState state = Messenger.PointState.Offline;
	/**
	 * Empty rather than null by default; setToken can still store null.
	 */
	private String token = "";
	/**
	 * Defaults to 0 until setRecordId is called.
	 */
	private int recordId = 0;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getDomainId() {
		return domainId;
	}

	@Override
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	@Override
	public Messenger.PointState getState() {
		return state;
	}

	@Override
	public void setState(Messenger.PointState state) {
		this.state = state;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public int getRecordId() {
		return recordId;
	}

	@Override
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
}
