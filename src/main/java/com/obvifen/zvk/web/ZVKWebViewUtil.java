/*
 * Starts ZVKWebViewActivity with a URL and an optional Bundle as Intent extras, logging each
 * attempt. An empty or null URL is only logged and nothing is started. A null Bundle is simply
 * left out, so the activity's getBundle then returns null.
 */
package com.obvifen.zvk.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.log.LogMan;

public class ZVKWebViewUtil {
    public static final String TAG = ZVKWebViewUtil.class.getSimpleName();
    public static final String PARAM_WEB_URL = "param_web_url";
    public static final String PARAM_WEB_EXTRA_BUNDLE = "param_web_extra_bundle";

    public static void openWebviewActivity(Context context, String url, Bundle extra) {
        if (TextUtils.isEmpty(url)) {
            LogMan.writeToSdCard(TAG, "Url is Null");
        } else {
            LogMan.writeToSdCard(TAG, "Open Web with Url: " + url);
            Intent i = new Intent();
            i.setClass(context, ZVKWebViewActivity.class);
            i.putExtra(PARAM_WEB_URL, url);
            if (extra != null) {
                i.putExtra(PARAM_WEB_EXTRA_BUNDLE, extra);
            }
            StartActivityUtil.startActivity(context, i);
        }
    }
}
