/*
 * Answers a page's network-type query with 1 or 2, worked out from the connectivity and Wi-Fi
 * helpers.
 */
package com.obvifen.zvk.web.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.obvifen.base.commons.NetWorkUtil;

/**
 * 获取网络类型
 */

public class AndroidJavascriptNetworkMethod extends AndroidJavascriptMethodBase {

    private Context context;

    public AndroidJavascriptNetworkMethod(Context context) {
        this.context = context;
    }

    //网络状态(1:wifi上网或其他情况,2:移动流量上网)
    @JavascriptInterface
    public int status(String obj) {
        return getNetworkState();
    }

    private int getNetworkState() {
        int status;
        boolean hasNet = NetWorkUtil.isNetworkAvailable();
        boolean hasWifi = NetWorkUtil.getWifiEnabled(context);
        //wifi是否开着 移动网络是否连着
        if (hasNet && !hasWifi) {
            status = 2;
        } else {
            status = 1;
        }
        return status;
    }

}
