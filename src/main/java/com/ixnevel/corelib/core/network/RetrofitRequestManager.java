/*
 * Connects an RxJava Observable of BaseEntity responses to an ObserverCallback. Set the source and
 * callback first, then call subscribe; it attaches an inner observer built on
 * BaseCurrencyObserver. That observer forwards unwrapped success entities and failures to the
 * callback. On failure it also shows a short toast when a context exists.
 */
package com.ixnevel.corelib.core.network;

import android.content.Context;

import com.ixnevel.corelib.core.network.observer.BaseCurrencyObserver;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;

public class RetrofitRequestManager<BASE_ENTITY> {

    public static final String TAG = "RetrofitRequestNew";
    private static final int NUMBER_OF_REGISTER = 1;
    private Context mContext;
    private RetrofitRequestObserver mJukuObserver;
    private Observable<BaseEntity<BASE_ENTITY>> mSourceObservable;
    private ObserverCallback mObserverCallback;

    public RetrofitRequestManager(Context context) {
        mContext = context;
    }

    /**
     * 设置源观察者
     *
     * @param target 源观察者
     */
    public void setSourceObservable(Observable<BaseEntity<BASE_ENTITY>> target) {
        this.mSourceObservable = target;
    }

    public Observable<BaseEntity<BASE_ENTITY>> getSourceObservable() {
        return mSourceObservable;
    }

    /**
     * 设置请求回调回调
     *
     * @param callback 回调
     */
    public void setObserverCallback(ObserverCallback<BASE_ENTITY> callback) {
        this.mObserverCallback = callback;
    }

    /**
     * 执行注册
     */
    public void subscribe() {
        if (mSourceObservable != null) {

            // One observer is created lazily and reused by every later subscribe call; a null
            // source makes subscribe do nothing.
            if (mJukuObserver == null) {
                mJukuObserver = new RetrofitRequestObserver();
            }
            mSourceObservable.subscribe(mJukuObserver);

        }
    }

    //---------------------------------------------观察者相关逻辑---------------------------------------------//


    private class RetrofitRequestObserver extends BaseCurrencyObserver<BaseEntity<BASE_ENTITY>, BASE_ENTITY> {

        @Override
        public void onSuccess(BASE_ENTITY entity) {
            if (mObserverCallback != null) {
                mObserverCallback.onSuccess(entity);
            }
        }

        @Override
        public void onFailure(String errCode, String desc, boolean isNetException) {
            if (mObserverCallback != null) {
                // The toast appears only when a callback is set and the context is non-null. Debug
                // builds show "code : desc"; otherwise a code of 500 gives "网络异常，请检查网络[500]". The
                // callback runs even when the context is null.
                if (mContext != null) {
                    ToastUtils.showShort(mContext, BuildConfigs.getInstance().isAppDebug() ? errCode + " : " + desc : "网络异常，请检查网络[" + errCode + "]");
                }
                mObserverCallback.onFailure(errCode, desc, isNetException);
            }
        }
    }
}
