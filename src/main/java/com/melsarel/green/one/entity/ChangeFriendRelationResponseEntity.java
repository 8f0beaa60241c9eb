/*
 * Response type extending BaseResponseEntity that carries a user's detail model and a push time
 * directly, with no nested content object.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

public class ChangeFriendRelationResponseEntity extends BaseResponseEntity {

	private UserDetailInfosModel userDetail;

	/**
	 * Primitive long, so an unset push time reads as 0.
	 */
	private long pushTime;
	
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
