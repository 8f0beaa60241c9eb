/*
 * Request callback: a result object on success, or an error code and message.
 */
package com.obvifen.im.event;

/**
 * 请求回调
 */
public interface BaseCallBack {
    void onSuccess(Object data);
    void onError(int code, String msg);
}
