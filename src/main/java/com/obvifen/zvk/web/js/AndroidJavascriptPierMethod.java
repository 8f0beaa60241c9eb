/*
 * Handles the page's general calls: closing, load completion, platform check, sharing and token
 * expiry. Most of them forward a Handler message when a Handler was given; supported answers
 * through the bridge, and staleToken posts an event instead.
 */
package com.obvifen.zvk.web.js;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.R;
import com.obvifen.lib.event.UserEvent;

/**
 * 本项目中js，pier相关方法
 * 方法注释@JavascriptInterface 必须添加
 */

public class AndroidJavascriptPierMethod extends AndroidJavascriptMethodBase {

    private static final String TAG = AndroidJavascriptPierMethod.class.getSimpleName();

    private Handler mHandler;

    public AndroidJavascriptPierMethod(Handler handler) {
        this.mHandler = handler;
    }

    //关闭页面
    @JavascriptInterface
    public void close(final String obj, final String callbackId) {
        // close and back send the same message, so the Handler cannot tell them apart.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WebMessageConstant.WEB_MSG_CLOSE_ACTIVITY);
        }
    }

    //返回上个页面
    @JavascriptInterface
    public void back(final String obj, final String callbackId) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WebMessageConstant.WEB_MSG_CLOSE_ACTIVITY);
        }
    }

    //页面加载完毕
    @JavascriptInterface
    public void pageLoaded(final String obj, final String callbackId) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WebMessageConstant.WEB_MSG_LOAD_COMPLETE);
        }
    }

    //设备
    @JavascriptInterface
    public void supported(final String obj, final String callbackId) {
        // Always replies "android", letting the page tell the platform apart; it needs the bridge
        // set by registration.
        bridge.success("android", callbackId);
    }

    //webview分享
    @JavascriptInterface
    public void share(final String content, final String callbackId) {
        if (mHandler != null) {
            Message msg = new Message();
            // The raw share content is forwarded unparsed.
            msg.obj = content;
            msg.what = WebMessageConstant.WEB_MSG_SHARE_CONTENT;
            mHandler.sendMessage(msg);
        }
    }

    //关闭登录页,空实现
    @JavascriptInterface
    public void closeLogin(final String content, final String callbackId) {

    }

    //token过期
    @JavascriptInterface
    public void staleToken(final String content, final String callbackId) {
        // Posted sticky, so a subscriber that registers later still receives the logout with the
        // token-failure text.
        EventBusUtil.postSticky(UserEvent.build().logoutBeenKick("")
                .setContent(AppCoreSprite.getApp().getString(R.string.str_token_fail)));
    }
}
