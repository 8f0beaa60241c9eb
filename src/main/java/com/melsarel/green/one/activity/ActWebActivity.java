/*
 * Hosts a web page with a JavaScript bridge named "appJS" and carries the user's token and roleId
 * to one host only. That host comes from the initial URL. Loads on it get both values appended to
 * the URL and sent as headers. Each page start recomputes mBridgeAllowed, so the bridge methods
 * act only while a page on that host is showing. A link to any other host is left to the WebView,
 * without credentials. The bridge can open links in an outside app, start a share with optional
 * image download, or close the screen.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.ShareEntity;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.ShareSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/*
 * 活动,商城
 *
 */
public class ActWebActivity extends BaseFragmentActivity {

    private static final String TAG = "ActWebActivity";

    private Intent intent;
    /**
     * Kept so onDestroy can detach the WebView from the inflated root before destroying it.
     */
    private View parent;
    private WebView common_webview;
    private String webviewUrl;

    private String token;
    private String roleId;
    /**
     * Reused for every credentialed load; the token and roleId entries are rewritten before each
     * one.
     */
    private Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
    private ProgressBar mProgressBar;
    /**
     * Host of the raw launch URL, or null when no URL was passed; a null value makes isTokenHost
     * always false.
     */
    private String mTokenHost;
    /**
     * Written on the UI thread in onPageStarted but read by bridge methods, which the WebView
     * calls on its own background thread; volatile makes the latest value visible there.
     */
    private volatile boolean mBridgeAllowed;

    @Override
    protected void loadLayout(Bundle arg0) {
        parent = LayoutInflater.from(this).inflate(R.layout.activity_comm_webview_main, null);
        setContentView(parent);
    }

    @Override
    protected void setView() {
        findViewById(R.id.top_bar).setVisibility(View.GONE);
        common_webview = (WebView) findViewById(R.id.common_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
    }

    @Override
    protected void setValue() {
        // Clients and the bridge must be installed before the first loadUrl, or the first page
        // would run without them.
        initWebView();
        intent = getIntent();
        webviewUrl = intent.getStringExtra("webviewUrl");
        // Taken from the URL before token and roleId are appended, so the allowed host is exactly
        // the one the caller asked for.
        mTokenHost = webviewUrl == null ? null : Uri.parse(webviewUrl).getHost();

        token = SharedPreferenceUtil.getString(this, "token", "");
        roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId() + "";

        additionalHttpHeaders.put("token", token);
        additionalHttpHeaders.put("roleId", roleId);
        webviewUrl = StringUtil.addRoleId(webviewUrl, roleId);
        webviewUrl = StringUtil.addToken(webviewUrl, token);
        // The token and roleId go both in the query string and as request headers.
        common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Compares hosts case-insensitively, so "Example.com" and "example.com" match; a URL with no
     * host never matches.
     */
    private boolean isTokenHost(String url) {
        if (url == null || mTokenHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(mTokenHost);
    }

    private void initWebView() {
        WebSettings webSettings = common_webview.getSettings();
        // Appends the package name to the default user agent so the page can tell it runs inside
        // this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getPackageName());
        webSettings.setJavaScriptEnabled(true);
        common_webview.setWebChromeClient(new MyWebChromeClient());
        common_webview.addJavascriptInterface(new AndroidJavascriptMethod(), "appJS");
        common_webview.setWebViewClient(new MyWebViewClient());
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Below API 19, images start blocked and are enabled in onPageFinished, so text renders
        // before images load; on 19 and above they load at once.
        if (Build.VERSION.SDK_INT >= 19) {
            common_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            common_webview.getSettings().setLoadsImagesAutomatically(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers acts on all WebViews in the process, which is why resume has to undo it.
        common_webview.pauseTimers();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        common_webview.resumeTimers();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewCache();
    }

    /**
     * 清理缓存
     */
    private void clearWebViewCache() {
        // Clears stored data before destroy(), since the WebView cannot be used after it is
        // destroyed.
        common_webview.clearSslPreferences();
        common_webview.clearFormData();
        common_webview.clearHistory();
        common_webview.clearCache(true);
        common_webview.clearMatches();
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        ((ViewGroup) parent).removeView(common_webview);
        common_webview.removeAllViews();
        common_webview.destroy();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For other hosts, returning false lets the WebView load the link itself, with no
            // token or headers added.
            if (!isTokenHost(url)) {
                return false;
            }
            // Rebuilds the link with roleId and token and loads it with headers; returning true
            // stops the WebView from also loading the bare link.
            webviewUrl = StringUtil.addRoleId(url, roleId);
            webviewUrl = StringUtil.addToken(webviewUrl, token);
            additionalHttpHeaders.put("token", token);
            additionalHttpHeaders.put("roleId", roleId);
            common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Set before the new page's scripts run, so leaving the token host switches the bridge
            // off for that page.
            mBridgeAllowed = isTokenHost(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This re-enables images blocked by initWebView on older API levels once the page has
            // loaded.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; any lower value shows it again, so a later navigation
            // brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    private class AndroidJavascriptMethod {
        @JavascriptInterface
        public void popWin(String url) {
            if (!mBridgeAllowed) {
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }

        @JavascriptInterface
        public void share(String title, String text, String url, String imageUrl) {
            if (!mBridgeAllowed) {
                return;
            }

            final ShareEntity shareEntity = new ShareEntity();
            // Missing fields fall back to defaults: the app name for the title, empty text, and
            // SERVER_M_IP for the link.
            shareEntity.setTitle(StringUtil.isEmpty(title) ? getString(R.string.str_app_name) : title);
            shareEntity.setText(StringUtil.isEmpty(text) ? "" : text);
            shareEntity.setUrl(StringUtil.isEmpty(url) ? ServerRequest.SERVER_M_IP : url);
            if (!StringUtil.isEmpty(imageUrl)) {
                // The share starts only after the image download ends, so the callbacks, not this
                // method, call ShareSDKUtil.share.
                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        shareEntity.setImagePath(FileUtil.saveBitmapFile(loadedImage,
                                "share", ActWebActivity.this));
                        ShareSDKUtil.share(ActWebActivity.this, shareEntity, null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If the download fails, the launcher icon is saved as the share image so
                        // the share still goes ahead.
                        shareEntity.setImagePath(FileUtil.saveBitmapFile(BitmapFactory.decodeResource(
                                ActWebActivity.this.getResources(), R.drawable.ic_launcher),
                                "share", ActWebActivity.this));
                        ShareSDKUtil.share(ActWebActivity.this, shareEntity, null);
                    }

                });
            } else {
                shareEntity.setImagePath(FileUtil.saveBitmapFile(BitmapFactory.decodeResource(
                        ActWebActivity.this.getResources(), R.drawable.ic_launcher),
                        "share", ActWebActivity.this));
                ShareSDKUtil.share(ActWebActivity.this, shareEntity, null);
            }
        }

        @JavascriptInterface
        public void onExit() {
            // Lets the page close this screen; unlike the other bridge methods it does not check
            // mBridgeAllowed.
            ActWebActivity.this.finish();
        }
    }
}
