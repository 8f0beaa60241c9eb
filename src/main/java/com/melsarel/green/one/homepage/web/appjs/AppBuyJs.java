/*
 * JavaScript bridge for pages in WebViewDialog that gives the page sharing, WeChat payment and
 * product start-up. Each entry point first checks that the owning activity exists and is not
 * destroyed. Product parameters come from the launcher's extra Bundle through
 * IWebviewJS.getBundle. Closing from the page is routed through startUseProduct, so the dialog
 * finishes directly only when that Bundle is missing or the activity is gone.
 */
package com.melsarel.green.one.homepage.web.appjs;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.webkit.JavascriptInterface;

import com.obvifen.lib.homepage.product.presenter.ProductPresenterImpl;
import com.obvifen.lib.util.OneKeyShareUtil;
import com.melsarel.green.one.homepage.web.IWebviewJS;
import com.melsarel.green.one.util.OneKeyPayUtil;

import java.util.Map;

public class AppBuyJs extends BaseAppJs{

    public AppBuyJs(Activity activity, IWebviewJS webviewJS) {
        super(activity, webviewJS);
    }
    
    /**
     * Returns false for a null or destroyed activity, and callers then skip their work.
     */
    private boolean checkActivity(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public void shareWebsite(int plateformCode, String title, String texts, String imageUrl, String clickUrl) {
        if (!checkActivity(activity)) return;

        OneKeyShareUtil.shareWebSite(activity, plateformCode, title, texts, imageUrl, clickUrl);
    }
    
    @JavascriptInterface
    public void payByWechat(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        // The seven arguments go to OneKeyPayUtil unchanged.
        if (!checkActivity(activity)) return;
        
        OneKeyPayUtil.payByWechat(activity, appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
    }
    
    @JavascriptInterface
    public void startUseProduct() {
        // With no usable activity there is nothing to fetch into, so the base close is tried,
        // which itself does nothing for a null or destroyed activity.
        if (!checkActivity(activity)) {
            super.closeWebView();
            return;
        }
        // Six product_dialog_opening_* Bundle entries are copied under the request's keys, with
        // bizType fixed to "2"; Bundle.getString yields null for a missing entry, so that key maps
        // to null.
        if (webviewJS != null && webviewJS.getBundle() != null) {
            Map<String, String> paramMap = new ArrayMap<>();
            paramMap.put("bizType", "2");
            paramMap.put("dataId", webviewJS.getBundle().getString("product_dialog_opening_data_id"));
            paramMap.put("cmd", webviewJS.getBundle().getString("product_dialog_opening_cmd"));
            paramMap.put("dataType", webviewJS.getBundle().getString("product_dialog_opening_data_type"));
            paramMap.put("funcName", webviewJS.getBundle().getString("product_dialog_opening_funcname"));
            paramMap.put("startType", webviewJS.getBundle().getString("product_dialog_opening_start_type"));
            paramMap.put("subType", webviewJS.getBundle().getString("product_dialog_opening_subtype"));
            // The dialog is not finished here; the presenter decides what follows.
            new ProductPresenterImpl(activity).getProductInfo(paramMap);
        } else {
            super.closeWebView();
        }
    }
    
    @Override
    @JavascriptInterface
    public void closeWebView() {
        // Closing from the page while the activity is alive starts the product instead of
        // finishing.
        if (checkActivity(activity)) {
            startUseProduct();
        } else {
            super.closeWebView();
        }
    }
    
}
