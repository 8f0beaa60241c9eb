/*
 * Shows a URL from the launching Intent in a rounded SDK WebView inside a dialog-styled activity,
 * with the orientation fixed to landscape on tablets and portrait otherwise. loadLayout, setView,
 * setValue and setListener build the screen in turn. setValue exposes AppBuyJs to the page and
 * passes this activity as the IWebviewJS that hands back the Intent's URL and extra Bundle. A tap
 * on the root view closes the activity only until a page finishes loading. A PayCallbackEvent from
 * EventBus makes the page run its wechatPayCallback function, and back presses walk the page
 * history before leaving.
 */
package com.melsarel.green.one.homepage.web;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.event.PayEvent;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.wisdom.classroom.view.RadiusWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.web.appjs.AppBuyJs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewDialog extends BaseActivity implements IWebviewJS, View.OnClickListener {
    public static final String TAG     = WebViewDialog.class.getSimpleName();
    private RadiusWebView mWebView;
    /**
     * Starts true so that a tap outside the content closes the dialog while the page is loading;
     * onPageFinished clears it and loadLayout sets it again.
     */
    private boolean finishWhenClickOutSide = true;
    
    @Override
    public void loadLayout() {
        // The request is skipped only when the activity already asks for plain landscape (or plain
        // portrait below); any other value, including the sensor variants themselves, is replaced
        // by the sensor variant.
        if (isTablet()) { // 横屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else { //竖屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        
        finishWhenClickOutSide = true;
        setContentView(R.layout.dialog_web);
    }

    @Override
    public void setView() {
        // mWebView is assigned here and used without a null check by setValue and onKeyDown, so
        // this must run before them.
        mWebView = (RadiusWebView) findViewById(R.id.web);
    }

    @Override
    public void setValue() {
        mWebView.setRadius(15.0F);
        
        // getUrl returns this same extra; WebViewUtil only starts this screen with a non-empty
        // value.
        String url = getIntent().getStringExtra(WebViewUtil.PARAM_WEB_URL);
        LogMan.writeToSdCard("WebViewActivity", "url->" + url, true);
        // The page calls into AppBuyJs under this name, and this dialog is both the activity and
        // the IWebviewJS it receives.
        mWebView.getWebView().addJavascriptInterface(new AppBuyJs(this, this), "AppBuyJs");
        mWebView.getWebView().setVerticalScrollBarEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d(WebViewDialog.TAG, "onPageFinished");
                // After any page has loaded, taps on the root view no longer close the dialog.
                finishWhenClickOutSide = false;
            }
        });
        mWebView.loadUrl(url);
    }
    
    @Override
    public void setListener() {
        findViewById(R.id.root_view).setOnClickListener(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back steps to the previous page while the WebView has history; only with no history does
        // the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy(), and an exception while
        // destroying is logged instead of thrown, so teardown continues.
        if (mWebView != null) {
        	if (mWebView.getWebView() != null) {
        	    com.tencent.smtt.sdk.WebView radiusWebView = mWebView.getWebView();
	        	ViewParent parent = radiusWebView.getParent();
	        	if (parent != null) {
	        	((ViewGroup) parent).removeView(radiusWebView);
	        	}
	        	try {
	            	radiusWebView.removeAllViews();
	            	// destroy
	            	radiusWebView.destroy();
        	    } catch(Exception e) {
        	    	LogMan.writeToSdCard("tbs_x5", "onDestroy catch Error:"+ e.getMessage());
        	    }
        	}
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(PayEvent.PayCallbackEvent event) {
    	// If the view was never set, the event is only logged; otherwise the page's
    	// wechatPayCallback runs through a javascript: URL.
    	if (mWebView != null) {
    		LogMan.writeToSdCard("wechat_pay", "goto javascript:wechatPayCallback()");
    		mWebView.loadUrl("javascript:wechatPayCallback()");
    	} else {
    		LogMan.writeToSdCard("wechat_pay", "PayCallbackEvent-webview already null...");
    	}
    }
    
    @Override
    public Bundle getBundle() {
        // Null when the launcher passed no extra Bundle; AppBuyJs then closes instead of fetching
        // product info.
        return getIntent().getBundleExtra(WebViewUtil.PARAM_WEB_EXTRA_BUNDLE);
    }
    
    @Override
    public String getUrl() {
        return getIntent().getStringExtra(WebViewUtil.PARAM_WEB_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.root_view:
            if (finishWhenClickOutSide) {
                finish();
            }
            break;

        default:
            break;
        }
    }
    
}
