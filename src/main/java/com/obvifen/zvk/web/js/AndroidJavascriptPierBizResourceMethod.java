/*
 * Serves page calls about stored data and saved resources. The storage calls read and write shared
 * preferences directly, keyed per user, and getStorage replies through the bridge set at
 * registration. The save and question calls only post Messages to the Handler given at
 * construction, which does the work on its own thread.
 */
package com.obvifen.zvk.web.js;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

/**
 * 资源相关方法
 */

public class AndroidJavascriptPierBizResourceMethod extends AndroidJavascriptMethodBase {

    private static final String TAG = AndroidJavascriptPierBizResourceMethod.class.getSimpleName();

    private Handler mHandler;

    public AndroidJavascriptPierBizResourceMethod(Handler handler) {
        this.mHandler = handler;
    }

    //存储数据到本地 保存存储和取存储的时候,在名称后面加上 _userId,来达到区分存储不同用户的目的
    @JavascriptInterface
    public void setStorage(final String content, final String callbackId) {
        Log.d(TAG, "js==setStorage:" + content + ";callbackId:" + callbackId);
        // The key becomes "key_storage_" plus the user id, e.g. "key_storage_42" for user 42, so
        // each user keeps one value that each call overwrites.
        String userId = LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp());
        SharedPreferenceUtil.setStringValue(AppCoreSprite.getApp(), WebMessageConstant.KEY_STORAGE + "_" + userId, content);
    }

    //取数据 当内容为空时,返回""
    @JavascriptInterface
    public void getStorage(final String content, final String callbackId) {
        Log.d(TAG, "js==getStorage:" + content + ";callbackId:" + callbackId);
        String userId = LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp());
        // Reads the same per-user key that setStorage writes, and a missing value is sent back as
        // the empty string.
        bridge.success(SharedPreferenceUtil.getString(AppCoreSprite.getApp(), WebMessageConstant.KEY_STORAGE + "_" + userId, ""), callbackId);
    }


    //保存本地数据
    @JavascriptInterface
    public void saveResourceData(final String content, final String callbackId) {
        Log.d(TAG, "js==saveResourceData:" + content + ";callbackId:" + callbackId);
        Message msg = new Message();
        msg.what = WebMessageConstant.WEB_MSG_SAVE;
        msg.obj = content;
        Bundle bundle = new Bundle();
        // The callback id rides in the Bundle so the Handler can answer the page later;
        // questionCall sends none.
        bundle.putString(WebMessageConstant.WEB_MSG_CALLBACK_ID, callbackId);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    //选择问题回调
    @JavascriptInterface
    public void questionCall(final String content, final String callbackId) {
        LogMan.writeToSdCard(TAG, "js==questionCall:" + content+";callbackId:"+callbackId);
        Message msg = new Message();
        msg.what = WebMessageConstant.WEB_MSG_QUESTIONCALL;
        msg.obj = content;
        mHandler.sendMessage(msg);
    }
}
