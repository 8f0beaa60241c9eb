/*
 * Scans barcodes with the camera, takes the text after "uuid=", and runs a two-step presenter
 * exchange before opening the confirmation screen. setValue starts decoding, and returnResult
 * validates the scan and calls getScanState. getScanStateInfo either restarts scanning or calls
 * customScan with the same uuid. resultInfo either restarts scanning or opens
 * CustomScanResultActivity and finishes. Every rejection goes through restartBarcodeView, which
 * closes the progress dialog, optionally shows a toast and resumes decoding three seconds later.
 */
package com.melsarel.green.one.customscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.customscan.ICustomScanContract;
import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.customscan.presenter.CustomScanPresenterImpl;
import com.obvifen.lib.util.CustomCaptureManager;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MProgressDialog;
import com.melsarel.green.one.R;

/**
 * 类的作用：自定义扫码界面
 */
public class CustomScanActivity extends BaseActivity implements CustomCaptureManager.OnResultCallback, ICustomScanContract.View {

    private static final String TAG = CustomScanActivity.class.getSimpleName();

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private CustomCaptureManager captureManager;
    private ICustomScanContract.Presenter mPresenter;
    /**
     * Identifier from the latest accepted scan, reused in getScanStateInfo so the second request
     * carries the same value.
     */
    private String qrCodeContents;
    private MProgressDialog mProgressDialog;
    private AppCompatImageView ivBack;
    private DecoratedBarcodeView dbvCustom;
    private AppCompatImageView ivConnect;
    private AppCompatTextView tvTitle;


    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_custom_scan);
    }

    @Override
    public void setView() {
        ivBack = (AppCompatImageView) findViewById(R.id.iv_back);
        dbvCustom = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        tvTitle = (AppCompatTextView) findViewById(R.id.tv_title);

        CustomScanPresenterImpl.bind(this).setView(this);
    }

    @Override
    public void setValue() {
        captureManager = new CustomCaptureManager(this, dbvCustom);
        // iSavedInstanceState comes from the base activity; the manager is initialised before the
        // callback is set and decoding starts.
        captureManager.initializeFromIntent(getIntent(), iSavedInstanceState);
        captureManager.setOnResultCallback(this);
        // The result callback was registered on the previous line, so the first decoded code
        // reaches returnResult.
        captureManager.decode();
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
                CustomScanActivity.this.finish();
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


    public void showProgressDialog() {
        // Dismisses any earlier dialog first, so at most one is shown.
        closeProgressDialog();
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.setTextStr("连接中...");
        mProgressDialog.show();
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared whether or not a dialog was showing, so a later show always creates a fresh one.
        mProgressDialog = null;
    }

    /**
     * 重新开启扫码注册界面
     */
    public void restartBarcodeView(String msg) {
        closeProgressDialog();
        // A null message restarts scanning with no toast; getScanStateInfo uses this for a null
        // reply.
        if (msg != null) {
            showCustomTips(msg);
        }
        //3s后再重新开始扫码
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can fire after the user has left the screen; this check keeps
                // it away from the capture manager of a finishing or destroyed activity.
                if (!isDestroyed() && !isFinishing()) {
                    if (captureManager != null) {
                        captureManager.onResume();
                        captureManager.decode();
                    }
                }else {
                    Log.i(TAG, "run: 被销毁了");
                }
            }
        }, 3000);
    }


    /**
     * 获取扫码结果
     */
    @Override
    public void returnResult(Intent intent) {
        // The callback intent is parsed as a successful result for the integrator's request code.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, RESULT_OK, intent);
        if (null != intentResult && null != intentResult.getContents()) {
            showProgressDialog();
            LogMan.writeToSdCard("CustomScan", "scan result：" + intentResult.getContents(),true);
            // Example: contents "a=1&uuid=ABC" give index 4, so substring(9) yields "ABC".
            // Everything after "uuid=" is kept, including any later text.
            int uuidIndex = intentResult.getContents().indexOf("uuid=");
            if (uuidIndex < 0) {
                restartBarcodeView(getString(R.string.str_scan_error));
                return;
            }
            qrCodeContents = intentResult.getContents().substring(uuidIndex + 5);

            // A value is only accepted when it is exactly 32 ASCII letters or digits. A literal
            // "(null)" or a blank value gets the network message. Any other value throws into the
            // catch, so it gets the same scan-error restart as a missing "uuid=". Example: a
            // 31-character value takes the throw path.
            try {
                //判断扫码结果是否合法
                if (qrCodeContents.length() == 32 && qrCodeContents.matches("[0-9A-Za-z]*")) {

                    CustomScan customScan = new CustomScan();
                    // The first request always carries state 2 along with the scanned uuid.
                    customScan.setState(2);
                    customScan.setUuid(qrCodeContents);
                    mPresenter.getScanState(customScan);

                } else if("(null)".equals(qrCodeContents) || StringUtil.isNullOrInfiniteEmpty(qrCodeContents)){//扫码结果为空，重新启动扫码界面
                    restartBarcodeView("网络连接异常，请检查网络");
                }else {
                    closeProgressDialog();
                    throw new Exception("扫描结果的数据格式不对");
                }
            }catch (Exception e){
                restartBarcodeView(getString(R.string.str_scan_error));
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    protected void onResumePermissionGranted() {
        super.onResumePermissionGranted();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees the key first; the default handling only runs when the view does
        // not consume it.
        return dbvCustom.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
        // Closing the dialog here keeps a pending progress dialog from outliving the activity.
        closeProgressDialog();

        if(mPresenter != null)
            mPresenter.onDestroy();
    }

    @Override
    public void resultInfo(CustomScan customScan) {
        // States 1 and 3 restart scanning with a message naming the returned username. Any other
        // state passes the uuid in a "bundle" extra under "SCAN_CODE_URL", which are the keys
        // CustomScanResultActivity reads, and then this scanner closes.
        if (customScan == null) {
            restartBarcodeView("扫描登录失败");
        } else {
            if (customScan.getState() == 1 || customScan.getState() == 3){
                restartBarcodeView(getString(R.string.scan_logined, customScan.getUsername()));
            } else {
                closeProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_CODE_URL", customScan.getUuid());
                Intent resultintent = new Intent();
                resultintent.putExtra("bundle", bundle);
                resultintent.setClass(this, CustomScanResultActivity.class);
                StartActivityUtil.startActivity(this, resultintent);
                finish();
            }
        }
    }

    @Override
    public void getScanStateInfo(CustomScan customScan) {
        // Null restarts scanning silently, and states 1, 2 or 3 restart it with the username
        // message. For any other state, the same object is reused with state 2, the stored uuid
        // and the saved username, and handed to customScan.
        if (customScan == null) {
            restartBarcodeView(null);
        } else if (customScan.getState() == 1 || customScan.getState() == 3 || customScan.getState() == 2){
            restartBarcodeView(getString(R.string.scan_logined, customScan.getUsername()));
        } else {
            customScan.setState(2);
            customScan.setUuid(qrCodeContents);
            customScan.setUsername(LibSharedPreferenceUtil.getUsername(this));
            mPresenter.customScan(customScan);
        }
    }
}
