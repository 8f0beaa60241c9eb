package com.melsarel.answer.questions.utils.http;

/**
 * 请求回调：与 com.lanveno.weike.util.http.HttpResponseHandler 同一个接口
 */
public interface HttpResponseHandler<T> extends com.lanveno.weike.util.http.HttpResponseHandler<T> {
}
