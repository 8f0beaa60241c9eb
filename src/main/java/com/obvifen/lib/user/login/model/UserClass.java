/*
 * Stores one class a user belongs to as a Realm object with nine string fields, each with a
 * realmGet$/realmSet$ pair for UserClassRealmProxyInterface; public getters exist for five of
 * them.
 */
package com.obvifen.lib.user.login.model;

import io.realm.RealmObject;
import io.realm.UserClassRealmProxyInterface;

/**
 * 用户所在班级
 */
public class UserClass extends RealmObject implements UserClassRealmProxyInterface {
	/**
	 * classOriName and className are separate columns, and this class derives neither from the
	 * other.
	 */
	private String classOriName;
	private String classId;
	private String className;
	/**
	 * stageCode and gradeId have no public getter, unlike stageName and gradeName, so other code
	 * reads them through the realmGet$ methods.
	 */
	private String stageCode;
	private String stageName;
	private String gradeId;
	private String gradeName;
	/**
	 * flag and tag also appear on Subject and TeachFunc, where they likewise have accessors only.
	 */
	private String flag;
	private String tag;

	public String getClassOriName() {
		return classOriName;
	}

	@Override
	public String realmGet$classOriName() {
		return classOriName;
	}

	@Override
	public void realmSet$classOriName(String value) {
		this.classOriName = value;
	}

	@Override
	public String realmGet$classId() {
		return classId;
	}

	@Override
	public void realmSet$classId(String value) {
		this.classId = value;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String realmGet$className() {
		return className;
	}

	@Override
	public void realmSet$className(String value) {
		this.className = value;
	}

	@Override
	public String realmGet$stageCode() {
		return stageCode;
	}

	@Override
	public void realmSet$stageCode(String value) {
		this.stageCode = value;
	}

	public String getStageName() {
		return stageName;
	}

	@Override
	public String realmGet$stageName() {
		return stageName;
	}

	@Override
	public void realmSet$stageName(String value) {
		this.stageName = value;
	}

	@Override
	public String realmGet$gradeId() {
		return gradeId;
	}

	@Override
	public void realmSet$gradeId(String value) {
		this.gradeId = value;
	}

	public String getGradeName() {
		return gradeName;
	}

	@Override
	public String realmGet$gradeName() {
		return gradeName;
	}

	@Override
	public void realmSet$gradeName(String value) {
		this.gradeName = value;
	}

	@Override
	public String realmGet$flag() {
		return flag;
	}

	@Override
	public void realmSet$flag(String value) {
		this.flag = value;
	}

	@Override
	public String realmGet$tag() {
		return tag;
	}

	@Override
	public void realmSet$tag(String value) {
		this.tag = value;
	}
}
