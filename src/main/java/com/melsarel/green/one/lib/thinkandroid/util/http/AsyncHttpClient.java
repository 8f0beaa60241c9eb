package com.melsarel.green.one.lib.thinkandroid.util.http;

import android.content.Context;

import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 异步 HTTP 客户端，由 com.loopj.android.http.AsyncHttpClient 实现，另有下载到文件
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public void download(String url, FileHttpResponseHandler handler) {
		get(url, handler);
	}

	/** A caller that wants no answer (e.g. ServerRequest.postHomeworkHelpSended(params, null)) passes no handler. */
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		if (responseHandler == null) {
			responseHandler = new BlackholeHttpResponseHandler();
			responseHandler.setUsePoolThread(true); // made on a worker thread without a looper
		}
		return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
	}
}
