package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * Same shape as ChangeFriendRelationResponseEntity: user detail and push time sit at the top
 * level.
 */
public class ChildAcceptBindResponseEntity extends BaseResponseEntity {
	

	private UserDetailInfosModel userDetail;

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
