/*
 * Hosts a web page in an X5 WebView, opened with a URL and optional Bundle from its launching
 * Intent, and exposes Android methods to the page through two JavaScript interfaces. Messages on
 * mZVKHandler upload a micro-lesson, close the page or record that the page has loaded.
 * uploadWeike builds the upload from the page's JSON plus the video in the Intent, and on success
 * opens the resource page and finishes. When the X5 core is not ready, setValue starts its setup,
 * and a second handler shows a progress box or a restart prompt as callbacks arrive.
 */
package com.obvifen.zvk.web;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import cn.lanveno.zvke.aidl.WeikeEntity;

import com.google.gson.Gson;
import com.obvifen.base.commons.BitmapUtils;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.commons.SystemUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.Models;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.interfaces.IQbCallback;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.zvk.R;
import com.obvifen.zvk.entity.JsEntity;
import com.obvifen.zvk.entity.VideoInfoEntity;
import com.obvifen.zvk.http.WeikeRemoteTask;
import com.obvifen.zvk.util.VideoRecorderHelper;
import com.obvifen.zvk.util.ZVKHelp;
import com.obvifen.zvk.util.ZvkUtil;
import com.obvifen.zvk.web.js.AndroidJavascriptNetworkMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierBizResourceMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierBizWeikeMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierMethod;
import com.obvifen.zvk.web.js.AndroidPierBridge;
import com.synovan.videorecorder.RecorderUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ZVKWebViewActivity extends BaseActivity implements IWebviewJS {
    public static final int MSG_WHAT_RESTART_APP_SUCCESS = 1;        // APP重启成功
    public static final int MSG_WHAT_CLOSE_PROGRESS = 2;            // 关闭进度框
    /**
     * Same key string as ZVKWebViewUtil.PARAM_WEB_URL, so URLs put into Intents by that helper are
     * read here.
     */
    public static final String PARAM_WEB_URL = "param_web_url";
    private BaseWebView mWebView;
    private ProgressDialog mProgressDialog;
    /**
     * Set only when message code 8 arrives; onKeyDown hands Back to the page only after that.
     */
    private boolean isLoadFinish;
    /**
     * Bound to the creating thread's looper, so the X5 callbacks registered in setValue only post
     * messages and the dialog work happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_RESTART_APP_SUCCESS) {
                closeProgress();
                getQbRestartAppBuilder().build().showWithGravity(Gravity.CENTER);
            } else if (msg.what == MSG_WHAT_CLOSE_PROGRESS) {
                closeProgress();
            }
        }
    };

    protected Handler mZVKHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 15:// 保存微课
                    uploadWeike((String) msg.obj);
                    break;
                case 9:// 关闭页面
                    finish();
                    break;
                case 8:// 页面加载完成
                    isLoadFinish = true;
                    break;
                // Any other code, not only a network error code, shows the network message toast.
                default:
                    SafeToastUtils.showShortToast(ZVKWebViewActivity.this, getString(R.string.the_current_network));
                    break;


            }
            super.handleMessage(msg);
        }

    };
    /**
     * Called from mZVKHandler with the page's JSON; an empty string stops before the loading
     * dialog is shown, so no dialog is left open.
     */
    public void uploadWeike(String jsEntityContent) {
        if (StringUtil.isEmpty(jsEntityContent)) {
            SafeToastUtils.showShortToast(this, "保存失败");
            return;
        }
        showLoadingDialog();
        JsEntity jsEntity = new Gson().fromJson(jsEntityContent, JsEntity.class);
        final WeikeEntity weikeEntity = new WeikeEntity();
        // The video comes from the Intent extra video_data set by whoever started this activity,
        // not from the page.
        VideoInfoEntity video = (VideoInfoEntity) getIntent().getSerializableExtra("video_data");
        weikeEntity.weikevideopath = video.getVideoPath();
        weikeEntity.personCatalogId = jsEntity.getPersonCatalogId();
        weikeEntity.schoolCatalogId = jsEntity.getSchoolCatalogId();
        weikeEntity.videoType = "VIDEO";
        // Knowledge points are stored as the string form of whatever getKnowledgePoints returns.
        weikeEntity.weikeknowledgepointid = jsEntity.getKnowledgePoints().toString();
        weikeEntity.weikename = jsEntity.getWeikeName();
        // 微课缩略图以当前时间命名
        String imageName = VideoRecorderHelper.generateVideoNameByTime() + ".png";
        String imagePath = Environment.getExternalStorageDirectory() + "/"
                + this.getPackageName() + "/videoRecord/";
        imagePath = imagePath + imageName;
        BitmapUtils.saveBmp(imagePath,
                RecorderUtil.getVideoLastThumbnail(video.getVideoPath()));
        weikeEntity.weikethumbnailpath = imagePath;
        WeikeRemoteTask weikeRemoteTask = new WeikeRemoteTask(ZVKWebViewActivity.this);
        // Both outcomes dismiss the loading dialog shown above; only success leaves the page.
        weikeRemoteTask.uploadWeikeImage(weikeEntity, true, new DataTransactionListener() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                SafeToastUtils.showShortToast(ZVKWebViewActivity.this,
                        R.string.str_mediaplayer_save);
                openResourceUrl(weikeEntity);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dismissLoadingDialog();
                SafeToastUtils.showShortToast(ZVKWebViewActivity.this, msg);
            }
        });
    }
    /**
     * Starts a web activity by class name, passing the resource URL for the lesson's personal
     * catalog, then finishes with RESULT_OK so the caller knows the save succeeded.
     */
    public void openResourceUrl(WeikeEntity weike) {
        //1.1 跳转到资源所在的地址
        Intent intent = new Intent();
        intent.setClassName(this, "com.melsarel.green.one.homepage.web.WebViewActivity");
        intent.putExtra(PARAM_WEB_URL, ZvkUtil.getResourceUrl(ZVKWebViewActivity.this, weike.personCatalogId));
        StartActivityUtil.startActivity(this, intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loadLayout() {
        // Tablets are kept in landscape and phones in portrait, both following the sensor; the
        // request is skipped when that plain orientation is already set.
        if (isTablet()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        setContentView(R.layout.activity_zvk_web);
    }

    @Override
    public void setView() {
        // setValue reads mWebView, so this lookup must have run first.
        mWebView = (BaseWebView) findViewById(R.id.web);
    }

    @Override
    public void setValue() {
        String url = getIntent().getStringExtra(PARAM_WEB_URL);
        LogMan.writeToSdCard("ZVKWebViewActivity", "url->" + url, true);
        // The page can call AppJs.goBack to finish the activity and can use pierBridge for the
        // registered method groups, three of which are given mZVKHandler.
        mWebView.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
        final AndroidPierBridge pierBridge = new AndroidPierBridge(mWebView.getWebView());
        mWebView.getWebView().addJavascriptInterface(pierBridge, "pierBridge");
        pierBridge.reigster(new AndroidJavascriptPierMethod(mZVKHandler));
        pierBridge.reigster(new AndroidJavascriptPierBizWeikeMethod(this, mZVKHandler));
        pierBridge.reigster(new AndroidJavascriptNetworkMethod(this));
        pierBridge.reigster(new AndroidJavascriptPierBizResourceMethod(mZVKHandler));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d("TBSX5", "Core Version->" + QbSdk.getTbsVersion(ZVKWebViewActivity.this));
            }
        });
        mWebView.loadUrl(url);

        // X5 setup runs only while the application reports its view init unfinished; the callback
        // is stored on the application singleton and cleared in onDestroy.
        if (!BaseApplication.getInstance().isOnViewInitFinished()) {
            BaseApplication.getInstance().setQbCallback(new IQbCallback() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessage(MSG_WHAT_RESTART_APP_SUCCESS);
                }

                @Override
                public void closeProgress() {
                    handler.sendEmptyMessage(MSG_WHAT_CLOSE_PROGRESS);

                }
            });
            // A pending restart shows the prompt right away; otherwise setup starts only when no
            // download is running and the device supports X5, after marking the core as not
            // installed.
            if (BaseApplication.getInstance().isNeedRestart()) {
                getQbRestartAppBuilder().build().showWithGravity(Gravity.CENTER);
            } else if (!BaseApplication.getInstance().isDownloading() && Models.isSupportX5Machine()) {
                showProgress("插件初始化中...\n您可通过【返回键】隐藏本窗口");
                LibSharedPreferenceUtil
                        .setQbSdkInstallFinish(getApplicationContext(), false);//false表示核心尚未安装
                BaseApplication.getInstance().initTBS();
            }
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // On a resources page that has finished loading, Back is passed to the page's pier.back();
        // otherwise Back walks WebView history. Any other key, or Back with no history left, goes
        // to the default handling.
        if (getUrl().contains("school-base-resources") && isLoadFinish && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.loadUrl("javascript:pier.back()");
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    public class AppJs {
        @JavascriptInterface
        public void goBack() {
            ZVKWebViewActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops the application singleton from posting to this finished
        // activity.
        BaseApplication.getInstance().setQbCallback(null);
        ZVKHelp.getInstance().unBind(true);

        if (mWebView != null && mWebView.getWebView() != null) {
            WebView webView = mWebView.getWebView();
            // 先从父布局移除，再销毁WebView
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            try {
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                LogMan.writeToSdCard("tbs_x5", "onDestroy catch Error:" + e.getMessage());
            }
        }
    }

    public void showProgress(String tips) {
        // Showing a dialog on a finishing or destroyed activity fails, so the request is dropped
        // then and mProgressDialog stays as it was.
        if (!isFinishing() && !isDestroyed()) {
            mProgressDialog = ProgressDialog.show(this, "", tips + "……", true);
        }
    }

    /**
     * Can be called more than once: after the first call the field is null and later calls do
     * nothing.
     */
    public void closeProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Builds a prompt that cannot be dismissed by back or outside touches; its confirm button
     * restarts the application.
     */
    private MaterialDialog.Builder getQbRestartAppBuilder() {
        String content = getResources().getString(com.obvifen.lib.R.string.str_qb_restart_app);
        return new MaterialDialog.Builder(this)
                .cancelable(false)
                .autoDismiss(false)
                .cancelOnTouchOutside(false)
                .cancelWithParent(true)
                .destroyParent(false)
                .title("应用服务已更新")
                .content(content)
                .positiveTxt("确定")
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPreClose(MaterialDialog dialog) {
                        super.onPreClose(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        SystemUtil.restartApp(getApplicationContext());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });
    }

    @Override
    public Bundle getBundle() {
        // May be null when the activity was opened without an extra Bundle, as ZVKWebViewUtil
        // allows.
        return getIntent().getBundleExtra(ZVKWebViewUtil.PARAM_WEB_EXTRA_BUNDLE);
    }

    @Override
    public String getUrl() {
        // Read from the Intent each time, so it stays the launch URL even after in-page
        // navigation; onKeyDown relies on it.
        return getIntent().getStringExtra(PARAM_WEB_URL);
    }
}
