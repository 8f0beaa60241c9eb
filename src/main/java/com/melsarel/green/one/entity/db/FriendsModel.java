package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "friends")
public class FriendsModel extends BaseDB4NoUnique implements Serializable {

	private String nickname;
	private int roleId;
	private String sortLetters;
	private String noteName;
	private boolean owner;
	private boolean checked;
	private String signature;
	private int gender;
	private String userCode;
	private String courseName;
	private String schoolName;
	private String gradeName;
	private String organizeName;
	private String gradeNames;
	private String imCommentBackgroundUrl;
	private String localChatBgUri;
	private int top;
	private int isMute;
	private long updateTime;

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

	public String getImCommentBackgroundUrl() {
		return imCommentBackgroundUrl;
	}

	public void setImCommentBackgroundUrl(String imCommentBackgroundUrl) {
		this.imCommentBackgroundUrl = imCommentBackgroundUrl;
	}

	public String getLocalChatBgUri() {
		return localChatBgUri;
	}

	public void setLocalChatBgUri(String localChatBgUri) {
		this.localChatBgUri = localChatBgUri;
	}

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

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	private int groupId;
	private String userName;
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
