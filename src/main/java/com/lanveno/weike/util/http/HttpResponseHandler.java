/*
 * Typed response callbacks for AsyncHttpUtil posts, accepted anywhere the base handler type is
 * expected.
 */
package com.lanveno.weike.util.http;

public interface HttpResponseHandler<T> extends com.obvifen.micro.record.util.http.HttpResponseHandler<T> {
	public void onSuccess(int httpCode, T obj);

	public void onFailure(int httpCode, String resultMsg);

	public void onFinish();

	public void onStart();
}
