package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "group_members")
public class GroupMembersModel extends BaseDB4NoUnique implements Serializable {

	@DatabaseField(columnName = "letterName")
	private String letterName;
	@DatabaseField(columnName = "group_nick_name")
	private String groupNickname;
	/**
	 * This column is named groupId, while FriendsModel and UserDetailInfosModel use group_id;
	 * queries on this table need the camelCase name.
	 */
	@DatabaseField(columnName = "groupId")
	private int groupId;
	@DatabaseField(columnName = "nick_name")
	private String nickname;
	@DatabaseField(columnName = "fullname")
	private String fullname;
	@DatabaseField(columnName = "hx_group_id")
	private String hxGroupId;
	@DatabaseField(columnName = "roleId")
	private int roleId;
	/**
	 * checked is a persisted column, so a selection saved through update() is still there when the
	 * row is read back.
	 */
	@DatabaseField(columnName = "checked")
	private boolean checked;
	@DatabaseField(columnName = "sortLetters")
	private String sortLetters;

	public String getLetterName() {
		return letterName;
	}

	public void setLetterName(String letterName) {
		this.letterName = letterName;
	}

	public String getGroupNickname() {
		return groupNickname;
	}

	public void setGroupNickname(String groupNickname) {
		this.groupNickname = groupNickname;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getHxGroupId() {
		return hxGroupId;
	}

	public void setHxGroupId(String hxGroupId) {
		this.hxGroupId = hxGroupId;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** 切换选中状态 */
	public void toggle() {
		// Only the field changes; the row is not written until update() is called on this
		// instance.
		this.checked = !checked;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * Declared below the accessors but mapped the same as the other columns.
	 */
	@DatabaseField(columnName = "signature")
	private String signature;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
