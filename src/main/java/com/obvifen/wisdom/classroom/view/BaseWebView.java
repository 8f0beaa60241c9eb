/*
 * Wraps a Tencent smtt WebView in a RelativeLayout inflated from a layout that has a loading
 * overlay and two progress bars. Construction inflates the layout, looks up the child views and
 * then configures the web view, so setView must run before setValue. Loads go through loadUrl,
 * which resets a retry counter shared by both inner clients. Network errors and a fixed error page
 * title each trigger a reload until three reloads in total have happened. Progress callbacks drive
 * the overlay, and URLs are logged with their query part removed.
 */
package com.obvifen.wisdom.classroom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvifen.base.log.LogMan;
import com.obvifen.lib.classroom.student.core.model.WebEntity;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.wisdom.classroom.R;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 *描述:wisdom 自定义的webview
 */
public class BaseWebView extends RelativeLayout {

    private static final String TAG = BaseWebView.class.getSimpleName();
    private Context context;
    private View rootView;
    /**
     * Counts reloads since the last loadUrl(String); both inner clients increment it and stop
     * retrying once it reaches reloadMaxTime.
     */
    private int reloadTime = 0;//web加载错误 已重新加载次数
    private int reloadMaxTime = 3;//web加载错误 重新加载最大次数
    private WebView webview;
    private RelativeLayout rlyLoading;
    private ProgressBar progressBarTop;
    private ProgressBar progressBarCircle;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        rootView = LayoutInflater.from(context).
                inflate(R.layout.custom_webview, null);
        addView(rootView);
        setView();
        setValue();
    }


    public void setView() {
        rlyLoading=rootView.findViewById(R.id.rly_loading);
        progressBarTop = (ProgressBar) rootView.findViewById(R.id.progress_bar_top);
        progressBarCircle=rootView.findViewById(R.id.progress_bar_circle);
        webview = (WebView) rootView.findViewById(R.id.web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setValue() {
        //支持js
        webview.getSettings().setJavaScriptEnabled(true);
        //支持缓存
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        // Database and app-cache storage go to app-private directories from getDir, which creates
        // them under the names database and cache if they are absent.
        String path = context.getDir("database", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setDatabasePath(path);

        webview.getSettings().setAppCacheEnabled(true);
        String cacePath = context.getDir("cache", Context.MODE_PRIVATE).getPath();
        webview.getSettings().setAppCachePath(cacePath);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8388608 bytes is 8 MiB; onReachedMaxAppCacheSize below raises the quota when it is
        // exceeded.
        webview.getSettings().setAppCacheMaxSize(8388608L);

        webview.getSettings().setAllowFileAccess(true);
        // Remote debugging of web contents is on only when the app is built debuggable.
        webview.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        //进度条显示
        setWebChromeClient(new WisdomWebChromeClient());
        setWebViewClient(new WisdomWebViewClient());


        // Returning true consumes every long press, so the web view's own long-press handling does
        // not run.
        webview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * Resetting reloadTime here gives each new page load its own budget of reloads.
     */
    public void loadUrl(String url) {
        reloadTime = 0;
        webview.loadUrl(url);
    }

    /**
     * Builds the URL from the entity type: 0 uses the question URL with token and clsQuizId, and 1
     * uses the test URL with token and clsTestId. Any other type leaves url empty and still loads
     * it.
     */
    public void loadUrl(Context context, WebEntity webEntity) {
        String url="";
        switch (webEntity.getType()){
            case 0:
                url= LibSystemInfo.getQuestionWebUrl(context,webEntity.isAnalysis(),webEntity.isPhone()) + "?token=" + webEntity.getToken() + "&clsQuizId=" + webEntity.getClsQuizId();
                break;
            case 1:
                url= LibSystemInfo.getTestWebUrl(context,webEntity.isAnalysis(),webEntity.isPhone()) + "?token=" + webEntity.getToken() + "&clsTestId=" + webEntity.getClsTestId();
                break;
        }
        // Only the part before the query is logged, so the token does not reach the log file.
        LogMan.writeToSdCard(TAG,"url--->"+stripQuery(url), true);
        loadUrl(url);
    }

    /**
     * Returns everything before the first '?', so "a/b?x=1" becomes "a/b"; a URL without '?' is
     * returned unchanged, and null stays null.
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public WebView getWebView(){
        return webview;
    }

    /**
     * Replacing the client drops the built-in retry on error and the page-finished logging set up
     * in setValue.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        webview.setWebViewClient(webViewClient);
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        webview.setWebChromeClient(webChromeClient);
    }

    /**
     * 加载出错时重新加载
     */
    private class WisdomWebViewClient extends  WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            LogMan.writeToSdCard(TAG,"onPageFinished->url->" + stripQuery(url), true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Reloads while under the limit; with reloadMaxTime 3, a fourth error after a loadUrl
            // is only logged. The counter is shared with onReceivedTitle, so both retry paths
            // together reload at most three times.
            if (webview != null&&reloadTime<reloadMaxTime){
                reloadTime++;
                webview.reload();
            }
            LogMan.writeToSdCard(TAG,"failingUrl->" + stripQuery(failingUrl)+"errorCode->"+errorCode+"description->"+description, true);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }

    /**
     * 进度条显示
     */
    private class WisdomWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the top bar and the loading overlay are hidden; any lower value shows them
            // and updates both progress bars.
            if (newProgress == 100) {
                progressBarTop.setVisibility(GONE);
                rlyLoading.setVisibility(GONE);
            } else {
                progressBarTop.setVisibility(VISIBLE);
                rlyLoading.setVisibility(VISIBLE);
                progressBarTop.setProgress(newProgress);
                progressBarCircle.setProgress(newProgress);
            }
            LogMan.writeToSdCard(TAG,"newProgress->" + newProgress, true);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Retries when the title equals a fixed error title, using the same counter and limit
            // as onReceivedError.
            if (title.equals("找不到网页") && webview != null&&reloadTime<reloadMaxTime) {
                reloadTime++;
                webview.reload();
            }
            LogMan.writeToSdCard(TAG,"onReceivedTitle->title->" + title, true);
        }
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB gets a 10 MB quota;
            // onReachedMaxAppCacheSize doubles spaceNeeded the same way.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
    }
}
