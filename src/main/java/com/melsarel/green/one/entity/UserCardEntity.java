/*
 * Holds one user's card data. It has an int userId, a huanxinId string, the name strings fullname,
 * nickName and noteName, a signature, a userCode, urls for the figure and the IM background, and
 * an int gender.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class UserCardEntity implements Serializable {

	private int userId;
	private String figureUrl;
	/**
	 * A string id kept apart from the int userId; nothing here links the two.
	 */
	private String huanxinId;
	private String imBackgroundUrl;
	/**
	 * The three name fields are independent, and no fallback between them is chosen here, so
	 * callers decide which one to show.
	 */
	private String fullname;
	private String nickName;
	private String noteName;
	private String signature;
	private String userCode;
	/**
	 * A plain int whose values are not defined here. It reads 0 when unset.
	 */
	private int gender;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getImBackgroundUrl() {
		return imBackgroundUrl;
	}

	public void setImBackgroundUrl(String imBackgroundUrl) {
		this.imBackgroundUrl = imBackgroundUrl;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
