/*
 * Response wrapper whose content is a UserCenterBaseInfosModel, the same type that
 * UserCenterBaseInfosDao is bound to.
 */
package com.melsarel.answer.questions.entity;

import com.melsarel.green.one.entity.BaseResponseEntity;

import com.melsarel.answer.questions.entity.db.UserCenterBaseInfosModel;

/**
 * Extends BaseResponseEntity, not BaseResponseEntity like the other responses here.
 */
public class LoginResponseEntity extends BaseResponseEntity {
	/**
	 * A fixed serialVersionUID stops Java serialization from rejecting old data just because the
	 * class was recompiled.
	 */
	private static final long serialVersionUID = 1L;

	private UserCenterBaseInfosModel content;
	
	public UserCenterBaseInfosModel getContent() {
		return content;
	}

	public void setContent(UserCenterBaseInfosModel content) {
		this.content = content;
	}
}
