/*
 * Holds one question's text, id and creation time, together with support data. That data is made
 * up of two int counters, a list of supporter cards, one further UserCardEntity in children, and
 * two boolean flags.
 */
package com.melsarel.green.one.entity;

import java.util.List;

import java.io.Serializable;

public class QuestionEntity implements Serializable {

	/**
	 * supported and supportings are separate ints with no link enforced here, and neither is tied
	 * to supporters.size().
	 */
	private int supported;
	private int id;
	private int supportings;
	/**
	 * Holds a single UserCardEntity, not a list.
	 */
	private UserCardEntity children;
	private String content;
	private List<UserCardEntity> supporters;
	/**
	 * A raw long time value that nothing here converts.
	 */
	private long createdTime;
	/**
	 * Both flags default to false and change only through their setters.
	 */
	private boolean checked;
	private boolean supporterAdd;

	public int getSupported() {
		return supported;
	}

	public void setSupported(int supported) {
		this.supported = supported;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSupportings() {
		return supportings;
	}

	public void setSupportings(int supportings) {
		this.supportings = supportings;
	}

	public UserCardEntity getChildren() {
		return children;
	}

	public void setChildren(UserCardEntity children) {
		this.children = children;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<UserCardEntity> getSupporters() {
		return supporters;
	}

	public void setSupporters(List<UserCardEntity> supporters) {
		this.supporters = supporters;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSupporterAdd() {
		return supporterAdd;
	}

	public void setSupporterAdd(boolean supporterAdd) {
		this.supporterAdd = supporterAdd;
	}
}
