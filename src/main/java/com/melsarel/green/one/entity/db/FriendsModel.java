/*
 * ORMLite row for the friends table, built on BaseDB4Unique's shared columns. It holds a contact's
 * several name forms, school, grade, course and organization names, role and gender codes, a sort
 * key, and the top and mute settings. Every field is a mapped column, so UI-like values such as
 * checked and localChatBgUri are stored with the row as well. The accessors do no conversion or
 * validation.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "friends")
public class FriendsModel extends BaseDB4Unique implements Serializable {

	/**
	 * Column names mix snake_case and camelCase; queries must use the columnName in the
	 * annotation, for example note_name for noteName but sortLetters for sortLetters.
	 */
	@DatabaseField(columnName = "nick_name")
	private String nickname;
	/**
	 * roleId is a raw int code; this class gives the numbers no meaning or range.
	 */
	@DatabaseField(columnName = "roleId")
	private int roleId;
	@DatabaseField(columnName = "sortLetters")
	private String sortLetters;
	@DatabaseField(columnName = "note_name")
	private String noteName;
	/**
	 * owner is stored as a boolean column, unlike YunFileEntity's owner, which is a user object.
	 */
	@DatabaseField(columnName = "owner")
	private boolean owner;
	@DatabaseField(columnName = "checked")
	private boolean checked;
	@DatabaseField(columnName = "signature")
	private String signature;
	@DatabaseField(columnName = "gender")
	private int gender;
	@DatabaseField(columnName = "user_code")
	private String userCode;
	@DatabaseField(columnName = "courseName")
	private String courseName;
	@DatabaseField(columnName = "schoolName")
	private String schoolName;
	@DatabaseField(columnName = "gradeName")
	private String gradeName;
	@DatabaseField(columnName = "organizeName")
	private String organizeName;
	/**
	 * gradeNames and gradeName are separate String columns; neither is derived from the other.
	 */
	@DatabaseField(columnName = "gradeNames")
	private String gradeNames;
	@DatabaseField(columnName = "localChatBgUri")
	private String localChatBgUri;
	/**
	 * top is stored in is_top as an int, and isTop() returns that int rather than a boolean, so
	 * callers compare the number.
	 */
	@DatabaseField(columnName = "is_top")
	private int top;
	/**
	 * isMute is likewise an int column read through getIsMute.
	 */
	@DatabaseField(columnName = "is_mute")
	private int isMute;
	/**
	 * updateTime is a String, so sorting on it is text order, not time order.
	 */
	@DatabaseField(columnName = "updateTime")
	private String updateTime;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getOrganizeName() {
		return organizeName;
	}

	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}

	public String getGradeNames() {
		return gradeNames;
	}

	public void setGradeNames(String gradeNames) {
		this.gradeNames = gradeNames;
	}

	public String getLocalChatBgUri() {
		return localChatBgUri;
	}

	public void setLocalChatBgUri(String localChatBgUri) {
		this.localChatBgUri = localChatBgUri;
	}

	/**
	 * ORMLite reads and writes the fields directly, so this int-returning accessor does not affect
	 * how the column is mapped.
	 */
	public int isTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getIsMute() {
		return isMute;
	}

	public void setIsMute(int isMute) {
		this.isMute = isMute;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * These columns are declared after the accessors but are mapped like the others; where a field
	 * appears in the class does not matter to ORMLite.
	 */
	@DatabaseField(columnName = "group_id")
	private int groupId;
	@DatabaseField(columnName = "user_name")
	private String userName;
	@DatabaseField(columnName = "fullname")
	private String fullname;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
}
