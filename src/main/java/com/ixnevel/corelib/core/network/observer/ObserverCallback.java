/*
 * Offers the same two outcomes as BaseCurrencyObserver, for callers that pass a callback instead
 * of subscribing.
 */
package com.ixnevel.corelib.core.network.observer;

/**
 * 请求结果回调
 */
public interface ObserverCallback<T> {

    void onSuccess(T entity);

    void onFailure(String errCode, String desc, boolean isNetException);
}
