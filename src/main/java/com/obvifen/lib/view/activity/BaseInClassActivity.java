/*
 * Base for activities shown during a class, adding to the BaseActivity flow. It locks home through
 * CustomDeviceUtil.lockHome each time the window gains focus and calls the onClassFinish hook on a
 * class-over event. It shows a toast on GmfLoseConnectEvent and reuses one loading dialog that
 * does not cancel with its parent.
 */
package com.obvifen.lib.view.activity;

import android.os.Build;
import android.os.Bundle;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.event.ClassEvent;
import com.obvifen.lib.util.customdevice.CustomDeviceUtil;
import com.obvifen.lib.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseInClassActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        // 输出设备型号
        System.out.println(Build.MODEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so coming back from a dialog or another window locks again.
        if(hasFocus) {
            CustomDeviceUtil.lockHome(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassEvent.BeginEvent event) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassEvent.OverEvent event) {
        onClassFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassEvent.GmfLoseConnectEvent event){
        ToastUtil.ToastLengthShort(AppCoreSprite.getApp(), AppCoreSprite.getApp().getString(R.string.gmf_lose_connect_without_heartbeat));
    }

    public abstract void onClassFinish();

    @Override
    public LoadingDialog showLoadingDialog() {
        // Unlike the parent, the dialog is built with setCancelWithParent(false) and shown again
        // on each call, with no recycled or already-showing check.
        if(mLoadingDialog == null){
            mLoadingDialog = LoadingDialog.build(BaseInClassActivity.this).setCancelWithParent(false);
        }
        return mLoadingDialog.showDialog(null);
    }

}
