/*
 * Callbacks for one HTTP request, with the parsed response body typed as T.
 */
package com.obvifen.micro.record.util.http;

public interface HttpResponseHandler<T> {

    void onStart();

    void onSuccess(int httpCode, T obj);

    void onFailure(int httpCode, String resultMsg);

    void onFinish();
}
