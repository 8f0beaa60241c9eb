/*
 * AccumulatePointDetail, Mall, Ticket and CorrectCommit response entities extend this class, each
 * adding a content field of its own type; an unset ret is 0 and so reads as success.
 */
package com.melsarel.green.one.entity;

import java.io.Serializable;

/**
 * 服务器响应的公共部分：ret 为 0 表示成功，msg 为提示，updateTime 为服务器数据的更新时间
 */
public class BaseResponseEntity implements Serializable {

	private int ret;
	private String msg;
	private long updateTime;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
