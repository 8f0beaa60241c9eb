/*
 * Gives the settings code one model object that sends each operation to a remote or a local
 * helper. Password checks, password changes, upgrade checks, feedback and the global message and
 * sound switches go straight to the remote task, which answers through the caller's
 * DataTransactionListener. Pinning and do-not-disturb for one group or contact are wrapped in
 * Observables instead. These make the request only when subscribed and emit one parsed map or an
 * error. The save methods then write the chosen state into the local Realm record through the
 * local task, tagged with which setting it is.
 */
package com.obvifen.lib.homepage.setting.model.impl;

import android.content.Context;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.homepage.setting.model.impl.local.SettingLocalTask;
import com.obvifen.lib.homepage.setting.model.impl.remote.SettingRemoteTask;
import com.obvifen.lib.homepage.setting.model.interfaces.ISetting;
import com.obvifen.lib.homepage.setting.model.parse.SettingJsonParse;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class SettingImpl implements ISetting {

    private SettingLocalTask mLocalTask;
    private SettingRemoteTask mRemoteTask;

    /**
     * Each instance builds its own local and remote helper, and the Context goes only to the
     * remote task.
     */
    public SettingImpl(Context context) {
        mLocalTask = new SettingLocalTask();
        mRemoteTask = new SettingRemoteTask(context);
    }

    @Override
    public void verifyPwd(String oldPwd, DataTransactionListener callback) {
        mRemoteTask.verifyPwd(oldPwd, callback);
    }

    @Override
    public void modifyPwd(String oldPwd, String newPwd, DataTransactionListener callback) {
        mRemoteTask.modifyPwd(oldPwd, newPwd, callback);
    }

    @Override
    public void checkUpgrade(DataTransactionListener callback) {
        mRemoteTask.checkUpgrade(callback);
    }

    @Override
    public void feedback(String contact, String content, DataTransactionListener callback) {
        mRemoteTask.feedback(contact, content, callback);
    }

    @Override
    public Observable<Map<String, Object>> switchBeTop(final String id, final boolean isGroup, final boolean open) {
        // Nothing is sent until something subscribes. The request hands back its response directly
        // here, so it runs on whatever thread subscribes and the caller chooses the scheduler.
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {

                RespObj remoteResp = mRemoteTask.switchBeTop(id, isGroup, open);
                // The checks run in turn. This one rejects a failed HTTP exchange and passes the
                // raw response to the error path. The second rejects a server reply whose parsed
                // status is not success, passing the parsed map instead.
                if (!HttpRespStatus.isRespSuccess(remoteResp)) {
                    RxJavaUtil.runError(subscriber, remoteResp);
                    return;
                }

                Map<String, Object> result = new SettingJsonParse().config(remoteResp);
                if (HttpRespStatus.isServerSuccess(result)) {
                    // On success exactly one map is emitted, followed by completion.
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, result);
                }
            }
        });
    }

    @Override
    public Observable<Map<String, Object>> switchBlock(final String id, String easeId, final boolean isGroup, final boolean open) {
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {

                // This uses the same two-stage check as switchBeTop; only the remote config key
                // differs.
                RespObj remoteResp = mRemoteTask.switchBlock(id, isGroup, open);
                if (!HttpRespStatus.isRespSuccess(remoteResp)) {
                    RxJavaUtil.runError(subscriber, remoteResp);
                    return;
                }

                Map<String, Object> result = new SettingJsonParse().config(remoteResp);
                if (HttpRespStatus.isServerSuccess(result)) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    RxJavaUtil.runError(subscriber, result);
                }
            }
        });
    }

    @Override
    public void saveBeTopConfig(Map<String, Object> map, String id, boolean isGroup, boolean open) {
        // When open is true the map must hold an updateTime value, because the local task parses
        // it into the stored time.
        mLocalTask.saveConfig(map, id, isGroup, open, SettingLocalTask.TYPE_BE_TOP);
    }

    @Override
    public void saveBlockConfig(Map<String, Object> map, String id, boolean isGroup, boolean open) {
        mLocalTask.saveConfig(map, id, isGroup, open, SettingLocalTask.TYPE_BLOCK);
    }

    @Override
    public void switchNotifyMsg(boolean open, DataTransactionListener callback) {
        mRemoteTask.switchNotifyMsg(open, callback);
    }

    @Override
    public void switchNotifySound(boolean open, DataTransactionListener callback) {
        mRemoteTask.switchNotifySound(open, callback);
    }
}
