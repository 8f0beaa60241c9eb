/*
 * Carries one UserCenterBaseInfosModel as its content rather than a list; content is null until
 * setContent is called.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;

/**
 * 登录响应实体类
 */
public class LoginResponseEntity extends BaseResponseEntity{
	private UserCenterBaseInfosModel content;

	public UserCenterBaseInfosModel getContent() {
		return content;
	}

	public void setContent(UserCenterBaseInfosModel content) {
		this.content = content;
	}

}
