package com.melsarel.green.one.lib.thinkandroid.util.http;

/**
 * 异步 HTTP 客户端，由 com.loopj.android.http.AsyncHttpClient 实现，另有下载到文件
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public void download(String url, FileHttpResponseHandler handler) {
		get(url, handler);
	}
}
