package com.obvifen.wisdom.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 圆角网页：内含一个 WebView，按 setRadius 给出的半径裁出圆角
 */
public class RadiusWebView extends FrameLayout {

    private final WebView webView;
    private final Path clipPath = new Path();
    private float radius;

    public RadiusWebView(Context context) {
        this(context, null);
    }

    public RadiusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
