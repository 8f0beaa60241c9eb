/*
 * Each response that arrives becomes onSuccess or onFailure: onNext splits on isSuccess, and
 * onError reports any stream error as a network failure.
 */
package com.ixnevel.corelib.core.network.observer;

import com.ixnevel.corelib.entity.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口应答的观察者：成功的应答交出 data，失败的应答交出错误码与说明，网络异常时 isNetException 为 true
 */
public abstract class BaseCurrencyObserver<E extends BaseEntity<T>, T> implements Observer<E> {

    public abstract void onSuccess(T entity);

    public abstract void onFailure(String errCode, String desc, boolean isNetException);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(E e) {
        if (e.isSuccess()) {
            onSuccess(e.data);
        } else {
            // code is turned into text with String.valueOf; isNetException is false because the
            // server did answer.
            onFailure(String.valueOf(e.code), e.message, false);
        }
    }

    @Override
    public void onError(Throwable t) {
        // The message may be null, and any Throwable, including a parse error, is reported with
        // code "-1" as a network exception.
        onFailure("-1", t.getMessage(), true);
    }

    @Override
    public void onComplete() {
    }
}
