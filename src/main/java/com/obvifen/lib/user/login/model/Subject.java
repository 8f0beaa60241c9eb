/*
 * Stores one subject as a Realm object with four string fields; User keeps a list of these.
 */
package com.obvifen.lib.user.login.model;

import io.realm.RealmObject;
import io.realm.SubjectRealmProxyInterface;

/**
 * 任教/学习科目
 */
public class Subject extends RealmObject implements SubjectRealmProxyInterface {
	/**
	 * Only name has a public getter; id, flag and tag are read and written solely through the
	 * realm accessors.
	 */
	private String id;
	private String name;
	private String flag;
	private String tag;

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public void realmSet$id(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public void realmSet$name(String value) {
		this.name = value;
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
