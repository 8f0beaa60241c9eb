/*
 * Plain holder for one network call's outcome. It keeps the state code, the message, the body
 * object, the raw response data, the OkHttp Call that produced it and the time of the response.
 */
package com.obvifen.base.http;

import java.util.Date;

import okhttp3.Call;

/**
 * 网络请求响应：state 为结果码（HttpHelper.CALLBACK_SUCCESS 或 RespStatus 中的错误码，或 HTTP 状态码），
 * msg 为提示，obj 为响应体文本
 */
public class RespObj {
	private int state;
	private String msg;
	private Object obj;
	private Object respData;
	private Call requestCall;
	private Date responseTime;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setRespData(Object respData) {
		this.respData = respData;
	}

	public void setRequestCall(Call requestCall) {
		this.requestCall = requestCall;
	}

	public Date getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}
}
