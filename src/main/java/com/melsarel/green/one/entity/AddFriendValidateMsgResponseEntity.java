/*
 * Serializable plain data holder for a message type, a push time, one user's detail model and a
 * free-text validation message, each reached through a plain getter and setter pair with no
 * checks.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.io.Serializable;

public class AddFriendValidateMsgResponseEntity implements Serializable{

	private String msgType;

	/**
	 * Primitive long, so a push time that was never set reads as 0 rather than null.
	 */
	private long pushTime;

	private UserDetailInfosModel userDetail;
	
	private String validateMsg;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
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

	public String getValidateMsg() {
		return validateMsg;
	}

	public void setValidateMsg(String validateMsg) {
		this.validateMsg = validateMsg;
	}

	
	
}
