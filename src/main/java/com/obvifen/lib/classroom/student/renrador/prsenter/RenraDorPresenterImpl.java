/*
 * Implements the guide presenter by holding a local and a remote task built from the activity,
 * with storage calls returning their results directly and the version check answering through a
 * Handler.
 */
package com.obvifen.lib.classroom.student.renrador.prsenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.lib.classroom.student.renrador.model.LastConnectDevice;
import com.obvifen.lib.classroom.student.renrador.model.RenraDorLocalTask;
import com.obvifen.lib.classroom.student.renrador.model.RenraDorRemoteTask;

import io.realm.RealmResults;

/**
 * Passes storage calls straight to RenraDorLocalTask and the firmware check to RenraDorRemoteTask.
 */
public class RenraDorPresenterImpl implements IRenraDorPresenter.IGuidePresenter {
    private Activity mAcivity;
    private RenraDorLocalTask localTask;
    private RenraDorRemoteTask remoteTask;
    private IRenraDorPresenter.IGuideView iGuideView;
    /**
     * Values of Message.what posted by checkDeviceVersion.
     */
    public static final int RESPONSE_SUCCESS = 0;
    public static final int RESPONSE_FAIL = 1;

    public RenraDorPresenterImpl(Activity activity, IRenraDorPresenter.IGuideView iGuideView) {
        mAcivity = activity;
        localTask = new RenraDorLocalTask();
        remoteTask = new RenraDorRemoteTask(activity);
        this.iGuideView = iGuideView;
    }

    @Override
    public RealmResults<LastConnectDevice> loadAllConnectDevices() {
        return localTask.loadAllConnectDevices();
    }

    @Override
    public void saveConnectDevice(LastConnectDevice device) {
        localTask.saveConnectDevice(device);
    }

    @Override
    public LastConnectDevice getDeviceByAddress(String address) {
        return localTask.getDeviceByAddress(address);
    }

    @Override
    public void checkDeviceVersion(int type, Handler mHandler) {
        Message msg = new Message();
        RespObj respObj = remoteTask.checkDeviceVersion(type);
        // A failed HTTP response is reported as RESPONSE_FAIL.
        if (!HttpRespStatus.isRespSuccess(respObj)) {
            msg.what = RESPONSE_FAIL;
            mHandler.sendMessage(msg);
        } else {
            // A successful response without a payload also counts as a failure.
            if(respObj.getObj() != null) {
                msg.obj = respObj.getObj().toString();
                msg.what = RESPONSE_SUCCESS;
            } else {
                msg.what = RESPONSE_FAIL;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {

    }

}
