// Stand-in for the Tencent X5 (TBS) WebView: a frame holding android.webkit.WebView, to which it
// hands on loading, history, JS bridges, settings and the X5-typed client callbacks.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fills this frame with a system WebView and forwards calls to it, turning its client callbacks
 * into the X5 types with this frame as the view. The constructor installs a default WebViewClient
 * so that pages load inside the view rather than being handed to another app. The chrome client
 * passes on only progress and title, and the HTTP-error request offers only its URL and method.
 * Long-click and scroll-bar settings go to the inner view.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView mSysWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSysWebView = new android.webkit.WebView(context);
        addView(mSysWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mSysWebView.getSettings());
        setWebViewClient(new WebViewClient());
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(final WebViewClient client) {
        mSysWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
                                            final android.webkit.WebResourceResponse response) {
                client.onReceivedHttpError(WebView.this, new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                    @Override
                    public android.net.Uri getUrl() {
                        return request.getUrl();
                    }

                    @Override
                    public String getMethod() {
                        return request.getMethod();
                    }
                }, new com.tencent.smtt.export.external.interfaces.WebResourceResponse(response.getMimeType(),
                        response.getEncoding(), response.getStatusCode(), response.getReasonPhrase(), response.getData()));
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        mSysWebView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public void loadUrl(String url) {
        mSysWebView.loadUrl(url);
    }

    public void reload() {
        mSysWebView.reload();
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public String getUrl() {
        return mSysWebView.getUrl();
    }

    public void addJavascriptInterface(Object object, String name) {
        mSysWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mSysWebView.setOnLongClickListener(l);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        mSysWebView.setVerticalScrollBarEnabled(enabled);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void destroy() {
        mSysWebView.destroy();
    }
}
