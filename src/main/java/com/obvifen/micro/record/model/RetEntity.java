/*
 * Base of the server response beans. Each subclass shown adds a typed content field next to ret
 * and msg.
 */
package com.obvifen.micro.record.model;

/**
 * 服务端应答的公共部分：ret 为 0 表示成功，msg 为说明
 */
public class RetEntity {

	private int ret;
	private String msg;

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
}
