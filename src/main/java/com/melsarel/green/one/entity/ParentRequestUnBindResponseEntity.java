/*
 * Adds a push time and a UserDetailInfosModel to whatever BaseResponseEntity holds, each through a
 * plain get and set pair with no checks.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

public class ParentRequestUnBindResponseEntity extends BaseResponseEntity {

	/**
	 * Defaults to 0 until setPushTime is called.
	 */
	private long pushTime;
	private UserDetailInfosModel userDetail;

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
