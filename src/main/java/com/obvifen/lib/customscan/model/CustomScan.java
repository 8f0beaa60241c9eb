/*
 * Realm-persisted record of a QR scan login: the code's uuid, account name and password, user id
 * and an int state. userId has only a getter; the other fields can be read and written.
 */
package com.obvifen.lib.customscan.model;

import io.realm.RealmObject;

/**
 * 扫码授权登录的信息：二维码 uuid、授权账号与扫码状态
 */
public class CustomScan extends RealmObject {
	private String uuid;
	private String username;
	private String password;
	private String userId;
	private int state;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
