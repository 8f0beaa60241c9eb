/*
 * Bundles a HomeWorkEntity with a message string, a push time and the UserDetailInfosModel of a
 * user.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.io.Serializable;

public class HomeWorkRemindEntity implements Serializable {

	private HomeWorkEntity homework;
	private String msg;
	/**
	 * Stored as a raw long that nothing here converts. It reads 0 when never set.
	 */
	private long pushTime;
	private UserDetailInfosModel userDetail;

	public HomeWorkEntity getHomework() {
		return homework;
	}

	public void setHomework(HomeWorkEntity homework) {
		this.homework = homework;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public UserDetailInfosModel getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetailInfosModel userDetail) {
		this.userDetail = userDetail;
	}
}
