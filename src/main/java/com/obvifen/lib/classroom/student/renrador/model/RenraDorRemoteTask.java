/*
 * Talks to remote services for the device: a blocking firmware-version check and a MAC submission
 * delivered through RxJava to a listener. checkDeviceVersion returns the raw response for the
 * caller to judge, while submitMac subscribes to the Observable from postMac and relays its events
 * to the DataTransactionListener.
 */
package com.obvifen.lib.classroom.student.renrador.model;

import android.content.Context;

import com.obvifen.base.exceptions.RxException;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.Collections;

import rx.Observable;
import rx.Subscriber;

public class RenraDorRemoteTask extends RemoteDataSource {
    private static final String TAG = RenraDorRemoteTask.class.getSimpleName();
    public static final String FIREWARE_CHECK_HOST = "https://upgrade.renrador.cn/fw/check";

    public RenraDorRemoteTask(Context context) {
        super(context);
    }

    public RespObj checkDeviceVersion(int type) {
        String methodName = LibCommonUtil.getCurrentMethodName(TAG);
        // The type goes in as the only query parameter, for example type 3 adds ?type=3.
        String url = FIREWARE_CHECK_HOST + "?type=" + type;
        // Blocking call through the RemoteDataSource base class with no extra parameters.
        return getByFullUrl(url, Collections.emptyMap(), methodName, 2, null);
    }

    public void submitMac(String macInfo, final DataTransactionListener dataTransactionListener) {
        // RxJavaUtil runs the Observable and reports its events to this subscriber.
        RxJavaUtil.run(postMac(macInfo), new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (dataTransactionListener != null) {
                    // The error is cast to RxException to read its code, so any other Throwable
                    // would fail here.
                    dataTransactionListener.onFailure(((RxException)e).getCode(), e.getMessage());
                }
            }

            @Override
            public void onNext(Object o) {
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(o);
                }
            }
        });
    }

    /**
     * Emits a single null value after a two-second pause, and the given MAC text is not read.
     */
    public Observable<Object> postMac(final String macInfo) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                try {
                    Thread.sleep(2000);
                } catch(InterruptedException e) {
                    // An interrupt only prints the stack trace, and the null value is still
                    // emitted.
                    e.printStackTrace();
                }

                subscriber.onNext(null);
            }
        });
    }

}
