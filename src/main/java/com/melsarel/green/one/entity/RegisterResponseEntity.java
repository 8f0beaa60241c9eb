/*
 * Response whose content is a single UserCenterBaseInfosModel.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;

public class RegisterResponseEntity extends BaseResponseEntity {

	/**
	 * Public as well as wrapped by accessors, so direct field writes bypass setContent.
	 */
	public UserCenterBaseInfosModel content;

	public UserCenterBaseInfosModel getContent() {
		return content;
	}

	public void setContent(UserCenterBaseInfosModel content) {
		this.content = content;
	}
}
