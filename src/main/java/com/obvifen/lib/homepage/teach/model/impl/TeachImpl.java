/*
 * Combines a remote task and a local Realm task behind ITeach: syncFunc and hasHomeworkUnread wrap
 * synchronous HTTP calls in Observables that run when subscribed, while getFunc and saveFunc pass
 * straight to the local store. Each remote path first checks transport success on the raw RespObj,
 * then checks server success on the parsed map, and reports the first failure through
 * RxJavaUtil.runError. syncFunc only emits the list; storing it takes a separate saveFunc call.
 */
package com.obvifen.lib.homepage.teach.model.impl;

import android.content.Context;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.homepage.teach.model.impl.local.TeachLocalTask;
import com.obvifen.lib.homepage.teach.model.impl.remote.TeachRemoteTask;
import com.obvifen.lib.homepage.teach.model.interfaces.ITeach;
import com.obvifen.lib.homepage.teach.model.parse.TeachJsonParse;
import com.obvifen.lib.util.RxJavaUtil;

import io.realm.RealmResults;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 首页-教学：应用列表从服务器（/app/list，按平板或手机）同步，保存在 Realm；作业未读状态来自作业服务器
 */
public class TeachImpl implements ITeach {

    private Context mContext;
    private TeachLocalTask mLocalTask;
    private TeachRemoteTask mRemoteTask;

    public TeachImpl(Context context) {
        mContext = context;
        mLocalTask = new TeachLocalTask();
        mRemoteTask = new TeachRemoteTask(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<TeachFunc>> syncFunc() {
        // The request runs on whichever thread subscribes, once per subscription, so a second
        // subscriber triggers a second request.
        return Observable.create(new Observable.OnSubscribe<List<TeachFunc>>() {
            @Override
            public void call(Subscriber<? super List<TeachFunc>> subscriber) {
                RespObj respObj = mRemoteTask.getFunc(DeviceUtil.isTablet(mContext));
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    // Returning after the error keeps onNext and onCompleted from following an
                    // onError.
                    return;
                }
                Map<String, Object> result = new TeachJsonParse().parse(respObj);
                if (HttpRespStatus.isServerSuccess(result)) {
                    // The parser stores the list under "list". This unchecked cast is why the
                    // method suppresses warnings, and a wrong element type would only surface
                    // later, where items are read.
                    subscriber.onNext((List<TeachFunc>) result.get("list"));
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, result);
                }
            }
        });
    }

    @Override
    public RealmResults<TeachFunc> getFunc() {
        return mLocalTask.getFunc();
    }

    @Override
    public void saveFunc(List<TeachFunc> list, RealmMan.OnUpdateCallback callback) {
        mLocalTask.saveFunc(list, callback);
    }

    @Override
    public Observable<Boolean> hasHomeworkUnread() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                RespObj respObj = mRemoteTask.isHomeworkRead();
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    RxJavaUtil.runError(subscriber, respObj);
                    return;
                }
                Map<String, Object> result = new TeachJsonParse().parseIsHomeworkRead(respObj);
                if (HttpRespStatus.isServerSuccess(result)) {
                    // A missing "content" entry casts to null, so subscribers would receive a null
                    // Boolean.
                    subscriber.onNext((Boolean) result.get("content"));
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, result);
                }
            }
        });
    }
}
