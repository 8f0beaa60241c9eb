/*
 * Serializable record for one child entry with plain getters and setters and no logic of its own;
 * top, location, homework, score and mobileusage are independent boolean flags, each false when
 * unset.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

public class BabyEntity implements Serializable {

	/**
	 * birthday is kept as a String, so its format is whatever the source supplies and nothing here
	 * parses it.
	 */
	private String birthday;
	private String nickname;
	private boolean top;
	private boolean location;
	private boolean homework;
	private boolean score;
	private boolean mobileusage;
	/**
	 * Two separate user ids are kept, childrenUserId and userid, and nothing here ties one to the
	 * other.
	 */
	private int childrenUserId;
	/**
	 * status is an int with no constants defined here for its values.
	 */
	private int status;
	private int userid;
	private String figureurl;
	private String signature;
	/**
	 * bindTime is a long, unlike birthday, and is 0 when unset.
	 */
	private long bindTime;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isLocation() {
		return location;
	}

	public void setLocation(boolean location) {
		this.location = location;
	}

	public boolean isHomework() {
		return homework;
	}

	public void setHomework(boolean homework) {
		this.homework = homework;
	}

	public boolean isScore() {
		return score;
	}

	public void setScore(boolean score) {
		this.score = score;
	}

	public boolean isMobileusage() {
		return mobileusage;
	}

	public void setMobileusage(boolean mobileusage) {
		this.mobileusage = mobileusage;
	}

	public int getChildrenUserId() {
		return childrenUserId;
	}

	public void setChildrenUserId(int childrenUserId) {
		this.childrenUserId = childrenUserId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public long getBindTime() {
		return bindTime;
	}

	public void setBindTime(long bindTime) {
		this.bindTime = bindTime;
	}
}
