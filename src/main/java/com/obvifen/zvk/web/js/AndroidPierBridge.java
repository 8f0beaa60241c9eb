/*
 * Routes page calls to registered Java objects and sends replies back as JavaScript. A page calls
 * exec with a dotted name; exec turns it into a registered object's class name plus a method name
 * and invokes that method by reflection with args and callbackId. Those methods answer through
 * success or error, which run pier.success or pier.error on the view. Either a plain WebView or an
 * X5 view is held, depending on the constructor.
 */
package com.obvifen.zvk.web.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvifen.base.log.LogMan;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * js与java调用的桥梁
 * 总方法:exec
 */

public class AndroidPierBridge {

    private static final String TAG = AndroidPierBridge.class.getSimpleName();
    WebView wv;
    com.tencent.smtt.sdk.WebView wv_x5;
    HashMap<String, Object> objMap;
    int webViewType = 0;


    public AndroidPierBridge(WebView wv) {
        this.objMap = new HashMap<String, Object>();
        this.wv = wv;
    }

    public AndroidPierBridge(com.tencent.smtt.sdk.WebView wv) {
        this.objMap = new HashMap<String, Object>();
        this.wv_x5 = wv;
    }

    @JavascriptInterface
    public void exec(String name, String args, String callbackId) {
        LogMan.writeToSdCard(TAG, "js==exec:name:" + name + ";args:" + args + ";callbackId:" + callbackId);

        // A JSON empty-string literal, two quote characters, is turned into a truly empty
        // argument.
        if (args != null && args.equals("\"\"")) {
            args = "";
        }
        // Example: "pier.close" gives method "close" and object "AndroidJavascript.pierMethod",
        // which dotToCamel makes "AndroidJavascriptPierMethod".
        int iPos = name.lastIndexOf(".");
        String m_sName = name.substring(iPos + 1);
        String oName = name.substring(0, name.lastIndexOf("."));
        oName = "AndroidJavascript." + oName + "Method";
        oName = dotToCamel(oName);
        try {
            Object o = getObject(oName);
            Class<? extends Object> oClass = o.getClass();
            // Target methods must be public and take exactly two String parameters. An
            // unregistered name gives null, so getClass throws; that failure, or any exception
            // from the target, ends in error with an empty param.
            Method getNameMethod = oClass.getMethod(m_sName, String.class, String.class);
            //回调
            getNameMethod.invoke(o, args, callbackId);
        } catch (Exception ex) {
            LogMan.writeToSdCard(TAG, ex.getMessage());
            error("", callbackId);
        }
    }

    public Object getObject(String name) {
        return objMap.get(name);
    }

    public void reigster(AndroidJavascriptInterface obj) {
        obj.setBridge(this);
        // Keyed by simple class name, so there is one instance per class; registering another of
        // the same class replaces it.
        objMap.put(obj.getClass().getSimpleName(), obj);
    }

    public void success(String jsonStr, String callbackId) {
        JSONObject jsonObject = new JSONObject();
        String js;
        try {
            jsonObject.put("param", jsonStr);
            jsonObject.put("callbackId", callbackId);
            // 转义反斜杠和单引号,避免破坏js字符串
            js = "javascript:pier.success('" + jsonObject.toString().replace("\\", "\\\\").replace("\'", "\\\'") + "')";
            // loadUrl is posted to the view's thread because exec and its targets run on the
            // WebView's JavaScript thread, not the UI thread.
            if (wv != null) {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl(js);
                    }
                });
            } else if (wv_x5 != null) {
                wv_x5.post(new Runnable() {
                    @Override
                    public void run() {
                        wv_x5.loadUrl(js);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void error(String jsonStr, String callbackId) {
        JSONObject jsonObject = new JSONObject();
        final String js;
        try {
            jsonObject.put("param", jsonStr);
            jsonObject.put("callbackId", callbackId);
            // 转义反斜杠和单引号,避免破坏js字符串
            js = "javascript:pier.error('" + jsonObject.toString().replace("\\", "\\\\").replace("\'", "\\\'") + "')";
            if (wv != null) {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl(js);
                    }
                });
            } else if (wv_x5 != null) {
                wv_x5.post(new Runnable() {
                    @Override
                    public void run() {
                        wv_x5.loadUrl(js);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // we need to transform dot method name to camel method
    //e.g. AndroidJavascript.pier.biz.weikeMethod => AndroidJavascriptPierBizWeikeMethod
    public String dotToCamel(String param) {
        if (param == null || "".equals(param.trim())) {
            return "";
        }
        int len = param.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = param.charAt(i);
            // A dot is dropped and the next character is upper-cased; a trailing dot adds nothing.
            if (c == '.') {
                i++;
                if (i < len)
                    sb.append(Character.toUpperCase(param.charAt(i)));
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
