/*
 * Response wrapper for leaving a group. It holds the affected GroupsModel and a
 * UserDetailInfosModel directly as fields rather than inside a content object, and each field is
 * null until set.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * 退群   后台返回的实体类
 */
public class ExitGroupResponseEntity extends BaseResponseEntity {
	private GroupsModel imGroup;
	private UserDetailInfosModel userDetail;
	public GroupsModel getImGroup() {
		return imGroup;
	}
	public void setImGroup(GroupsModel imGroup) {
		this.imGroup = imGroup;
	}
	public UserDetailInfosModel getUserDetail() {
		return userDetail;
	}
	public void setUserDetail(UserDetailInfosModel userDetail) {
		this.userDetail = userDetail;
	}

}
