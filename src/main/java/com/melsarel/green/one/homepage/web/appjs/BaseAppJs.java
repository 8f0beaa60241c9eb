/*
 * Base bridge that holds the activity and IWebviewJS callback used by subclasses; its closeWebView
 * finishes the activity unless it is null or already destroyed.
 */
package com.melsarel.green.one.homepage.web.appjs;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.melsarel.green.one.homepage.web.IWebviewJS;

public class BaseAppJs {
    protected Activity activity;
    protected IWebviewJS webviewJS;
    
    public BaseAppJs(Activity activity, IWebviewJS webviewJS) {
        this.activity = activity;
        this.webviewJS = webviewJS;
    };
    
    @JavascriptInterface
    public void closeWebView() {
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
    }
    
}
