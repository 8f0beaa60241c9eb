/*
 * Maps a user JSON object onto a Realm row. Gson's SerializedName renames server keys such as
 * userId and portraitUrl to the field names, and Realm stores the result with its class and
 * subject lists as linked objects. The id is the primary key, so each user is one row.
 */
package com.obvifen.lib.user.login.model;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 登录用户信息（服务器用户 JSON 的 content，与 Member 同名字段同样映射）；本人记录 isMyself = 1
 */
public class User extends RealmObject {
	/**
	 * Realm rejects a second row with the same userId, so saving a user already stored has to
	 * replace the row rather than add one.
	 */
	@SerializedName("userId")
	@PrimaryKey
	private String id;
	@SerializedName("userName")
	private String username;
	private String realName;
	private String sex;
	@SerializedName("relType")
	private String userType;
	@SerializedName("portraitUrl")
	private String avatarUrl;
	/**
	 * portraitDefault arrives as a number and is kept as an int; it stays 0 when the key is
	 * absent.
	 */
	@SerializedName("portraitDefault")
	private int avatarColor;
	@SerializedName("easemobNo")
	private String easeId;
	private String userCode;
	private String schoolId;
	private String schoolName;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String classId;
	/**
	 * ctlClassList is a single string kept apart from the classList relation; this class does not
	 * parse it.
	 */
	private String ctlClassList;
	private int isMyself;
	/**
	 * classList and subjects are Realm to-many links, and the setters swap in a whole new list.
	 */
	private RealmList<UserClass> classList;
	private RealmList<Subject> subjects;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	public String getUserType() {
		return userType;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getAvatarColor() {
		return avatarColor;
	}

	public String getEaseId() {
		return easeId;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getClassId() {
		return classId;
	}

	public String getCtlClassList() {
		return ctlClassList;
	}

	public void setCtlClassList(String ctlClassList) {
		this.ctlClassList = ctlClassList;
	}

	public void setIsMyself(int isMyself) {
		this.isMyself = isMyself;
	}

	public RealmList<UserClass> getClassList() {
		return classList;
	}

	public void setClassList(RealmList<UserClass> classList) {
		this.classList = classList;
	}

	public RealmList<Subject> getSubjects() {
		return subjects;
	}

	public void setSubjects(RealmList<Subject> subjects) {
		this.subjects = subjects;
	}
}
