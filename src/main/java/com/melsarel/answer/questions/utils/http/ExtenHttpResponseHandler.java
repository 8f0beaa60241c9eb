/*
 * Callback for AnswerAsyncHttpUtils; on success it gets the parsed object plus the raw response
 * text.
 */
package com.melsarel.answer.questions.utils.http;

/**
 * 请求回调：成功时除了解析出的对象，还带上应答的原文（供调用方再解析成别的实体）
 */
public interface ExtenHttpResponseHandler<T> {
	public void onSuccess(int httpCode, T obj, String content);

	public void onFailure(int httpCode, String resultMsg);

	public void onFinish();

	public void onStart();
}
