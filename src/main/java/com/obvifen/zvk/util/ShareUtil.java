/*
 * Shares a web page through a one-key share helper, driven by a JSON string that names the target
 * and the page's url, title, details and image. The work runs on the application's thread pool.
 * There the JSON fields are read and the target name is mapped to a numeric share type. Only the
 * QQ branch checks that a client is installed; when none is found it shows a toast on the UI
 * thread and stops.
 */
package com.obvifen.zvk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.util.OneKeyShareUtil;

import java.util.List;

/**
 * description:智微课分享工具类
 */

public class ShareUtil {

    /**
     * 智微课分享
     * @param activity
     * @param content
     */
    public static void ZVKShare(final Activity activity, final String content) {
        BaseApplication.getThreadPoolUtilsInstance().execute(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObj = JsonUtil.getJsonObj(content);
                String type = HttpRespStatus.getAsString(jsonObj, "type");
                String url = HttpRespStatus.getAsString(jsonObj, "url");
                String title = HttpRespStatus.getAsString(jsonObj, "title");
                String details = HttpRespStatus.getAsString(jsonObj, "details");
                String image = HttpRespStatus.getAsString(jsonObj, "image");
                int shareType = 0;
                // Maps "qq" to 1, "weixin" to 2, "weixin-zone" to 3, "weibo" to 4 and "qzone" to
                // 5; any other type leaves shareType at 0, which is still passed on to
                // shareWebSite.
                switch (type) {
                    case "qq":
                        if (isQQAvilible(activity)) {
                            shareType = 1;
                        } else {
                            // Toasts must be shown from the UI thread, while this code runs on a
                            // pool thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.ToastLengthShort(activity, "您未安装QQ客户端");
                                }
                            });
                            return;
                        }
                        break;
                    case "weixin":
                        shareType = 2;
                        break;
                    case "weixin-zone":
                        shareType = 3;
                        break;
                    case "weibo":
                        shareType = 4;
                        break;
                    case "qzone":
                        shareType = 5;
                        break;
                }
                OneKeyShareUtil.shareWebSite(activity, shareType, title, details, image, url);
            }
        });

    }

    /**
     * 判断QQ客户端是否存在
     *
     * @return
     */
    public static boolean isQQAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks for basic package info; only the package names are compared below against
        // four QQ client ids, returning true at the first match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.minihd.qq")
                        || pn.equals("com.tencent.mobileqq")
                        || pn.equals("com.tencent.qqlite")
                        || pn.equals("com.tencent.mobileqqi"))// 判断QQ包名
                {
                    return true;
                }
            }
        }
        return false;
    }
}
