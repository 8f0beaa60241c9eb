/*
 * Turns page calls about micro-lessons into native actions: starting the recorder, opening a
 * detail screen, and posting Handler messages for assignment, redo, collect and upload. The
 * recorder reads the per-user storage value that the resource methods save, so whatever the page
 * stored becomes the recorder's resource parameters. Results from the recorder come back over an
 * AIDL callback and are forwarded to the Handler.
 */
package com.obvifen.zvk.web.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.webkit.JavascriptInterface;

import cn.lanveno.zvke.aidl.RecordCallback;
import cn.lanveno.zvke.aidl.WeikeEntity;

import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.component.appwidget.ClickUtils.AntiShake;
import com.obvifen.lib.event.WeikeRefreshEvent;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.zvk.activity.WeikeDetailActivity;
import com.obvifen.zvk.util.ZVKHelp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微课相关方法
 */

public class AndroidJavascriptPierBizWeikeMethod extends AndroidJavascriptMethodBase {

    private Context mContext;

    private Handler mHandler;

    public AndroidJavascriptPierBizWeikeMethod(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Created lazily and shared by record and redo, so both go through one debounce instance.
     */
    AntiShake antiShake;

    //录制
    @JavascriptInterface
    public void record(final String content, final String callbackId) {
        if (antiShake == null) {
            antiShake = new AntiShake();
        }
        // When check returns true for the 2000 ms window, the call is dropped and no reply goes to
        // the page.
        if (antiShake.check(null, 2000)) {
            return;
        }
        startRecord(content);
    }

    //微课详情
    @JavascriptInterface
    public void detail(final String content, final String callbackId) {
        Intent intent = new Intent(mContext, WeikeDetailActivity.class);
        try {
            // For {"id":"5","viewPoint":"3"} both extras are set; a parse error or a missing key
            // skips the remaining extras, yet the activity still starts.
            JSONObject paramJson = new JSONObject(content);
            intent.putExtra("weike_id", paramJson.getString("id"));
            intent.putExtra("view_point", paramJson.getString("viewPoint"));
            intent.putExtra("EXTRA_RECOURCE", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StartActivityUtil.startActivity(mContext, intent);
    }

    //作业
    @JavascriptInterface
    public void assignment(final String obj, final String callbackId) {
        if (mHandler != null)
            mHandler.sendEmptyMessage(WebMessageConstant.WEB_MSG_WEIKE_ASSIGNMENT);
    }

    //删除
    @JavascriptInterface
    public void delete(final String obj, final String callbackId) {
        // mContext must be an Activity, since it is cast and finished; the refresh event is posted
        // after finish is requested.
        SafeToastUtils.showShortToast(mContext, "删除成功");
        ((Activity) mContext).finish();
        EventBusUtil.post(WeikeRefreshEvent.build().refreshWeike());
    }

    //重新录制
    @JavascriptInterface
    public void redo(final String topicId, final String callbackId) {
        if (antiShake == null) {
            antiShake = new AntiShake();
        }
        if (antiShake.check(null, 2000)) {
            return;
        }
        if (mHandler != null) {
            Message msg = new Message();
            // A topic id that StringUtil.isEmpty reports empty is sent as "", so the handler
            // always gets a non-null String.
            msg.obj = StringUtil.isEmpty(topicId) ? "" : topicId;
            msg.what = WebMessageConstant.WEB_MSG_WEIKE_REDO;
            mHandler.sendMessage(msg);
        }
    }

    //收藏
    @JavascriptInterface
    public void collect(final String obj, final String callbackId) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WebMessageConstant.WEB_MSG_WEIKE_COLLECT);
        }
    }

    // 启动录制界面
    private void startRecord(String content) {
        RecordCallback.Stub callback = new RecordCallback.Stub() {
            @Override
            public void save(WeikeEntity params) throws RemoteException {
                Message msg = new Message();
                msg.what = WebMessageConstant.WEB_MSG_WEIKE_UPLOAD;
                msg.obj = params;
                mHandler.sendMessage(msg);
            }
        };
        String resourceParams = SharedPreferenceUtil.getString(AppCoreSprite.getApp(),
                WebMessageConstant.KEY_STORAGE + "_" + LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp()), "");
        String topicId = "";
        try {
            JSONObject paramJson = new JSONObject(content);
            // Missing or malformed JSON leaves topicId as "" and recording still starts.
            topicId = paramJson.getString("topicId");
        } catch (Exception e) {
        }
        ZVKHelp.getInstance().startRecord(LibSharedPreferenceUtil.getServerToken(mContext), LibSharedPreferenceUtil.getSchoolId(mContext),
                resourceParams, topicId, 1, callback);
    }

}
