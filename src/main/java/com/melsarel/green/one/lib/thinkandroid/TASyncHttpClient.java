/*
 * Adds a post overload that accepts a legacy org.apache.http entity. It copies the entity's bytes
 * into a cz.msebera ByteArrayEntity and hands that to the inherited post.
 */
package com.melsarel.green.one.lib.thinkandroid;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.melsarel.green.one.lib.thinkandroid.util.http.AsyncHttpClient;

import java.io.IOException;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

/**
 * ServerRequest 的 HTTP 客户端；JSON 请求体可以是 org.apache.http 的实体
 */
public class TASyncHttpClient extends AsyncHttpClient {

	public void post(Context context, String url, org.apache.http.HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler) {
		try {
			ByteArrayEntity body = new ByteArrayEntity(org.apache.http.util.EntityUtils.toByteArray(entity));
			post(context, url, body, contentType, responseHandler);
		} catch (IOException e) {
			// A read failure is reported through the handler as a failure with status 0, no
			// headers and no body.
			responseHandler.sendFailureMessage(0, null, null, e);
		}
	}
}
