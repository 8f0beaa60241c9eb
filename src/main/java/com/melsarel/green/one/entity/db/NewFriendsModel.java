/*
 * ORMLite row for the new_friends table: a phone, a name, an int status, an attached message,
 * nickname, note name and sort key, on top of BaseDB4NoUnique's shared columns. One field,
 * userDetail, is not mapped, so it lives only in memory and in Java serialization. The accessors
 * store values unchanged.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "new_friends")
public class NewFriendsModel extends BaseDB4NoUnique implements Serializable {

	@DatabaseField(columnName = "phone")
	private String phone;
	@DatabaseField(columnName = "name")
	private String name;
	private UserDetailInfosModel userDetail;
	/**
	 * status is a raw int code; its values are not defined in this class.
	 */
	@DatabaseField(columnName = "status")
	private int status;
	@DatabaseField(columnName = "signature")
	private String signature;
	@DatabaseField(columnName = "attachMsg")
	private String attachMsg;
	/**
	 * The column is nickName here, while FriendsModel and GroupMembersModel use nick_name.
	 */
	@DatabaseField(columnName = "nickName")
	private String nickName;
	@DatabaseField(columnName = "note_name")
	private String noteName;
	@DatabaseField(columnName = "sortLetters")
	private String sortLetters;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserDetailInfosModel getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetailInfosModel userDetail) {
		this.userDetail = userDetail;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAttachMsg() {
		return attachMsg;
	}

	public void setAttachMsg(String attachMsg) {
		this.attachMsg = attachMsg;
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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
