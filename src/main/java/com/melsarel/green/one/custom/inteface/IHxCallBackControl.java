/*
 * Adapts EMCallBack: errors forward to onSendFail with the same code and message, success goes to
 * onSendSuccess, and progress updates are ignored.
 */
package com.melsarel.green.one.custom.inteface;

import com.easemob.EMCallBack;

public abstract class IHxCallBackControl implements EMCallBack {
    @Override
    public void onError(int code, String message) {
        onSendFail(code, message);
    }

    public abstract void onSendFail(int code, String message);

    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onSuccess() {
        onSendSuccess();
    }

    public abstract void onSendSuccess();
}
