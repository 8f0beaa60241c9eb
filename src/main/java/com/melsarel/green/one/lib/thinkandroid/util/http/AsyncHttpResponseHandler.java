/*
 * Adapts the byte-based loopj callbacks to simpler text ones. A successful body is decoded with
 * the handler's charset and passed to onSuccess(String). Every failure is reduced to
 * onFailure(Throwable), which drops status, headers and body.
 */
package com.melsarel.green.one.lib.thinkandroid.util.http;

import cz.msebera.android.httpclient.Header;

/**
 * 文本响应回调：在创建它的线程（有 Looper 时）上回调 onSuccess(String) / onFailure(Throwable)
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
		// 在没有 Looper 的线程（如线程池）上创建时，在完成请求的线程上回调
		setUsePoolThread(android.os.Looper.myLooper() == null);
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// A missing body reaches onSuccess as null; an unsupported charset turns the success
			// into onFailure.
			onSuccess(responseBody == null ? null : new String(responseBody, getCharset()));
		} catch (java.io.UnsupportedEncodingException e) {
			onFailure(e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(error);
	}
}
