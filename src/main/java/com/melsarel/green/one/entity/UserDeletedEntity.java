/*
 * Extends BaseResponseEntity but names its single UserDetailInfosModel payload userDetail, so it
 * is read through getUserDetail rather than the getContent used by sibling replies.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * 
 * 更换用户通讯录deleted字段实体类。
 */
public class UserDeletedEntity extends BaseResponseEntity {
	private UserDetailInfosModel userDetail;

	public UserDetailInfosModel getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetailInfosModel userDetail) {
		this.userDetail = userDetail;
	}
	
	
}
