/*
 * Reply with one UserDetailInfosModel. content is public and also has accessors, so it can be
 * changed either directly or through setContent.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * 
 * 用户信息实体类。
 */
public class UserResponseEntity extends BaseResponseEntity {

	public UserDetailInfosModel content;

	public UserDetailInfosModel getContent() {
		return content;
	}

	public void setContent(UserDetailInfosModel content) {
		this.content = content;
	}
}
