/*
 * Launches the web screens. Each method logs and drops a null or empty URL; otherwise it builds an
 * explicit Intent that carries the URL under PARAM_WEB_URL and, when given, the extra Bundle under
 * PARAM_WEB_EXTRA_BUNDLE. The two methods differ only in their target, WebViewDialog or
 * WebViewActivity.
 */
package com.melsarel.green.one.homepage.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.log.LogMan;

public class WebViewUtil {
    public static final String TAG     = WebViewUtil.class.getSimpleName();
    /**
     * These keys are shared with WebViewDialog, which reads both extras back in setValue, getUrl
     * and getBundle.
     */
    public static final String PARAM_WEB_URL = "param_web_url";
    public static final String PARAM_WEB_EXTRA_BUNDLE = "param_web_extra_bundle";
    
    public static void openWebviewDialog(Context context, String url, Bundle extraBundle) {
        // TextUtils.isEmpty treats null and "" alike, so neither opens a screen.
        if (TextUtils.isEmpty(url)) {
            LogMan.writeToSdCard(TAG, "Url is Null");
            return ;
        } else {
            LogMan.writeToSdCard(TAG, "Open Web with Url: " + url);
        }
        
        Intent intent = new Intent();
        intent.setClass(context, WebViewDialog.class);
        intent.putExtra(PARAM_WEB_URL, url);
        // The extra is left out when null, so the receiver's getBundleExtra returns null.
        if (extraBundle != null) {
            intent.putExtra(PARAM_WEB_EXTRA_BUNDLE, extraBundle);
        }
        StartActivityUtil.startActivity(context, intent);
    }
    
    public static void openWebviewActivity(Context context, String url, Bundle extraBundle) {
        if (TextUtils.isEmpty(url)) {
            LogMan.writeToSdCard(TAG, "Url is Null");
            return ;
        } else {
            LogMan.writeToSdCard(TAG, "Open Web with Url: " + url);
        }
        
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(PARAM_WEB_URL, url);
        if (extraBundle != null) {
            intent.putExtra(PARAM_WEB_EXTRA_BUNDLE, extraBundle);
        }
        StartActivityUtil.startActivity(context, intent);
    }
}
