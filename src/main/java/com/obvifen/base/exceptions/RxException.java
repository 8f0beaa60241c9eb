/*
 * Checked exception that carries an integer error code; getMsg returns the same text as
 * getMessage.
 */
package com.obvifen.base.exceptions;

/**
 * Rx 流中传递的业务错误：错误码 + 提示
 */
public class RxException extends Exception {
	private int code;

	public RxException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return getMessage();
	}
}
