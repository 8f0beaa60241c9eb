/*
 * ORMLite row for the user_detail_infos table holding a user's profile: group, role and course
 * ids, user code, several name forms, gender, school, grade, course and organization names,
 * signature, status and update date. It extends BaseDB4Unique for its shared columns. The same
 * type is carried, unmapped, as YunFileEntity's owner and NewFriendsModel's userDetail. Many of
 * its column names match FriendsModel's, but the two classes are not related, so copying between
 * them is field by field.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "user_detail_infos")
public class UserDetailInfosModel extends BaseDB4Unique implements Serializable {

	@DatabaseField(columnName = "group_id")
	private int groupId;
	/**
	 * roleId and gender are raw int codes; their values are not defined in this class.
	 */
	@DatabaseField(columnName = "roleId")
	private int roleId;
	@DatabaseField(columnName = "user_code")
	private String userCode;
	@DatabaseField(columnName = "nick_name")
	private String nickname;
	@DatabaseField(columnName = "note_name")
	private String noteName;
	@DatabaseField(columnName = "user_name")
	private String userName;
	@DatabaseField(columnName = "gender")
	private int gender;
	@DatabaseField(columnName = "schoolName")
	private String schoolName;
	@DatabaseField(columnName = "gradeName")
	private String gradeName;
	/**
	 * gradeNames and gradeName are separate String columns; neither is derived from the other.
	 */
	@DatabaseField(columnName = "gradeNames")
	private String gradeNames;
	@DatabaseField(columnName = "courseName")
	private String courseName;
	@DatabaseField(columnName = "organizeName")
	private String organizeName;
	@DatabaseField(columnName = "signature")
	private String signature;
	/**
	 * updateDate is a String, so ordering on it is text order, not time order; FriendsModel names
	 * the matching column updateTime.
	 */
	@DatabaseField(columnName = "updateDate")
	private String updateDate;
	/**
	 * groupNickName maps to column groupNickName, not group_nick_name as in GroupMembersModel.
	 */
	@DatabaseField(columnName = "groupNickName")
	private String groupNickName;
	/**
	 * status is an int code whose values are not defined here.
	 */
	@DatabaseField(columnName = "status")
	private int status;
	@DatabaseField(columnName = "fullname")
	private String fullname;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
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

	public String getGradeNames() {
		return gradeNames;
	}

	public void setGradeNames(String gradeNames) {
		this.gradeNames = gradeNames;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOrganizeName() {
		return organizeName;
	}

	public void setOrganizeName(String organizeName) {
		this.organizeName = organizeName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getGroupNickName() {
		return groupNickName;
	}

	public void setGroupNickName(String groupNickName) {
		this.groupNickName = groupNickName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	/**
	 * Declared after the accessors but mapped like the other columns.
	 */
	@DatabaseField(columnName = "courseId")
	private int courseId;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}
