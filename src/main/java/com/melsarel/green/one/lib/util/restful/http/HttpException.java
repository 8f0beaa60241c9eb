/*
 * Checked exception that carries a NetworkError category next to the message, so callers can
 * branch on getError() instead of on the text.
 */
package com.melsarel.green.one.lib.util.restful.http;

import com.melsarel.green.one.lib.util.restful.network.NetworkError;

/**
 * 网络请求异常，带错误类型
 */
public class HttpException extends Exception {

	private final NetworkError error;

	public HttpException(String message, NetworkError error) {
		super(message);
		this.error = error;
	}

	public NetworkError getError() {
		return error;
	}
}
