/*
 * Mutable result of one request. In FileUploadUtil, state 0 means success, 3 a non-200 status and
 * 4 an exception; msg holds the matching text, rets the raw body and obj its decoded form.
 */
package com.melsarel.green.one.lib.util.httputil;

/**
 * 一次 HTTP 访问的结果：状态码、提示、原始字节和解析后的内容
 */
public class RetObj {

	private int state;
	private String msg;
	private byte[] rets;
	private Object obj;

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

	public byte[] getRets() {
		return rets;
	}

	public void setRets(byte[] rets) {
		this.rets = rets;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
