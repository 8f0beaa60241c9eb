/*
 * Implements the my-zone model by pairing a Realm-backed local task with an HTTP remote task built
 * from the given context. Own-user reads go to local storage. Contact lookups go straight to the
 * remote task with the caller's listener. An avatar change chains two remote calls and a local
 * save inside one observable.
 */
package com.obvifen.lib.homepage.myzone.model.impl;

import android.content.Context;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.homepage.myzone.model.impl.local.MyZoneLocalTask;
import com.obvifen.lib.homepage.myzone.model.impl.remote.MyZoneRemoteTask;
import com.obvifen.lib.homepage.myzone.model.interfaces.IMyZone;
import com.obvifen.lib.homepage.myzone.model.parse.MyZoneJsonParse;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.util.RxJavaUtil;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class MyZoneImpl implements IMyZone {
    private MyZoneLocalTask mLocalTask;
    private MyZoneRemoteTask mRemoteTask;

    public MyZoneImpl(Context context) {
        mLocalTask = new MyZoneLocalTask();
        mRemoteTask = new MyZoneRemoteTask(context);
    }


    @Override
    public User getMyInfo() {
        return mLocalTask.getMySelf();
    }

    @Override
    public void getInfoById(String id, DataTransactionListener dataTransactionListener) {
        mRemoteTask.getInfoById(id, dataTransactionListener);
    }

    /**
     * The work runs synchronously inside the subscription, so it executes on whatever scheduler
     * the subscriber uses. It emits 1 before the upload and 2 before the avatar request as stage
     * markers, then completes only after the local save. Any failed step reports through
     * RxJavaUtil.runError and stops the chain without emitting further values.
     */
    @Override
    public Observable<Object> updateAvatar(final String img, final ProgressListener progressListener) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                subscriber.onNext(1);

                RespObj respObj = mRemoteTask.uploadFile(new File(img), progressListener);
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                } else {
                    MyZoneJsonParse parser = new MyZoneJsonParse();
                    Map<String, Object> respData = parser.fileUpload(respObj);
                    if (HttpRespStatus.isServerSuccess(respData)) {
                        // The path key is present only when the upload response held a message
                        // object. The avatar request and the local record receive this server-side
                        // path, not the local file path.
                        String imgPath = respData.get(MyZoneJsonParse.PATH).toString();

                        subscriber.onNext(2);

                        RespObj respObj1 = mRemoteTask.updateAvatar(imgPath);
                        if (!HttpRespStatus.isRespSuccess(respObj1)) {
                            RxJavaUtil.runError(subscriber, respObj1);
                        } else {
                            Map<String, Object> respData1 = parser.shortMessage(respObj1);

                            if (HttpRespStatus.isServerSuccess(respData1)) {
                                // Local storage is updated only after the server accepted the new
                                // path, so a failed request leaves the stored avatar unchanged.
                                mLocalTask.saveAvatar(imgPath);
                                subscriber.onCompleted();
                            } else {
                                RxJavaUtil.runError(subscriber, respData1);
                            }
                        }
                    } else {
                        RxJavaUtil.runError(subscriber, respData);
                    }
                }
            }
        });
    }
}
