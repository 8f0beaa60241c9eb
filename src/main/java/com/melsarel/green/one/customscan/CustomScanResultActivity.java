/*
 * Confirmation screen for a scanned uuid. It shows the saved avatar and a notice stamped with the
 * current time. Confirm and cancel both send a CustomScan with the uuid and saved username through
 * the presenter. Confirm sends state 1 and adds the saved password; cancel sends state 0. loginMsg
 * records which button was pressed last. resultInfo shows a toast on every reply and closes the
 * screen for any non-null reply.
 */
package com.melsarel.green.one.customscan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.lib.customscan.ICustomScanContract;
import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.customscan.presenter.CustomScanPresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.UserAvatarUtil;

public class CustomScanResultActivity extends BaseActivity implements ICustomScanContract.View {

    private static final String TAG = CustomScanResultActivity.class.getSimpleName();

    private ICustomScanContract.Presenter mPresenter;
    /**
     * Replaced in setValue with the uuid passed by the scanner screen.
     */
    private String scanCodeUrl = "";
    private AppCompatImageView ivBack;
    private AppCompatImageView iv_head;
    private AppCompatTextView tv_connect_notice;
    private AppCompatTextView tv_login_submit;
    private AppCompatTextView tv_cancel_login;
    /**
     * Starts as the confirm text and is overwritten by whichever button is pressed.
     */
    private String loginMsg = "成功登录";

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_custom_scan_result);
    }

    @Override
    public void setView() {
        ivBack = (AppCompatImageView) findViewById(R.id.iv_back);
        iv_head = (AppCompatImageView) findViewById(R.id.iv_head);
        tv_connect_notice = (AppCompatTextView) findViewById(R.id.tv_connect_notice);
        tv_login_submit = (AppCompatTextView) findViewById(R.id.tv_login_submit);
        tv_cancel_login = (AppCompatTextView) findViewById(R.id.tv_cancel_login);
        CustomScanPresenterImpl.bind(this).setView(this);
    }

    @Override
    public void setValue() {
        // Reads the Bundle stored under "bundle" and its "SCAN_CODE_URL" string, the keys
        // CustomScanActivity writes.
        Bundle bundle = (Bundle) getIntent().getExtras().get("bundle");
        scanCodeUrl = bundle.getString("SCAN_CODE_URL");
        UserAvatarUtil.setCircularAvatar(getMainContext(), iv_head, LibSharedPreferenceUtil.getAvatar(getMainContext()));
        // The notice embeds the current time formatted as month, day, hour and minute.
        tv_connect_notice.setText(getString(R.string.scan_connect_notice, DateTimeUtil.getDateTimeByFormat("MM月dd日HH:mm分")));
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomScanResultActivity.this.finish();
            }
        });

        tv_cancel_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so the toast shown in resultInfo reports the cancel.
                loginMsg = "取消登录";
                CustomScan customScan = new CustomScan();
                customScan.setUuid(scanCodeUrl);
                // State 0 marks the cancel request; the request carries the username but no
                // password.
                customScan.setState(0);
                customScan.setUsername(LibSharedPreferenceUtil.getUsername(CustomScanResultActivity.this));
                mPresenter.customScan(customScan);
            }
        });

        tv_login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginMsg = "成功登录";
                CustomScan customScan = new CustomScan();
                customScan.setUuid(scanCodeUrl);
                customScan.setState(1);
                // Only the confirm request sends the saved password.
                customScan.setPassword(LibSharedPreferenceUtil.getPwd(CustomScanResultActivity.this));
                customScan.setUsername(LibSharedPreferenceUtil.getUsername(CustomScanResultActivity.this));
                mPresenter.customScan(customScan);
            }
        });
    }

    @Override
    public void setPresenter(ICustomScanContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    private void onBack() {
        finish();
    }

    /**
     * 显示自定义提示语
     */
    public void showCustomTips(String msg) {
        ToastUtil.ToastLengthLong(this, msg);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResumePermissionGranted() {
        super.onResumePermissionGranted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first start.
        requestSdcardPermission(false);
    }

    @Override
    public void resultInfo(CustomScan customScan) {
        // A null reply only shows a toast and leaves the screen open, so the user can press a
        // button again.
        if (customScan == null) {
            showCustomTips("扫描登录失败");
        } else {
            // Example: confirm is pressed and the reply has state 1 but a username other than the
            // saved one, so the toast names the returned username instead of loginMsg.
            if (customScan.getState() == 1 && LibSharedPreferenceUtil.getUsername(this).equals(customScan.getUsername())) {
                showCustomTips(loginMsg);
            } else if (customScan.getState() == 0) {
                showCustomTips(loginMsg);
            } else {
                showCustomTips(getString(R.string.scan_logined, customScan.getUsername()));
            }
            // Reached for every non-null reply, whichever toast was shown.
            finish();
        }
    }

    @Override
    public void getScanStateInfo(CustomScan customScan) {

    }
}
