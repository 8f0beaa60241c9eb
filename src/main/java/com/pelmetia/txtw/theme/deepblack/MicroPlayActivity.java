/*
 * Shows a URL in a WebView: onCreate takes the address from VIDEO_PATH when IS_WEIKE_PREVIEW is
 * true, otherwise from playUrl, sets up the WebView and loads it. Images are blocked until the
 * first page finishes, then MyWebViewClient unblocks them. The WebView's timers follow onPause and
 * onResume, and onDestroy wipes cache, form data, history and the WebView databases before
 * destroying the view. In preview mode the back key goes to the static iUploadMicroPlay listener
 * instead of closing the activity.
 */
package com.pelmetia.txtw.theme.deepblack;

import com.melsarel.green.one.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MicroPlayActivity extends Activity {
	
	public static final String TAG = MicroPlayActivity.class.getSimpleName();
	
	public static final String WEIKE = "intent_weike";
	public static final String IS_WEIKE_PREVIEW = "is_weike_preview";
	public static final String VIDEO_PATH = "intent_video_path";
    public static String playUrlKey = "playUrl";

    private WebView common_webview;

    private boolean is_weike_preview = false;//是否是微课预览

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is OK from the start, so the caller sees RESULT_OK however the activity
        // closes.
        setResult(RESULT_OK);
        setContentView(R.layout.filechooser_layout);
        common_webview = (WebView) findViewById(R.id.common_webview);
        Intent intent = getIntent();
        // If the chosen extra is absent, getStringExtra gives null and that is what loadUrl
        // receives.
        String playUrl = "";
        is_weike_preview = intent.getBooleanExtra(IS_WEIKE_PREVIEW, false);
        if (is_weike_preview) {
            playUrl = intent.getStringExtra(VIDEO_PATH);
        } else {
            playUrl = intent.getStringExtra(playUrlKey);
        }
        initWebView();
        common_webview.loadUrl(playUrl);

        // On screens of 6 inches or more the page starts at 95 percent scale.
        if (isPad()) {
            common_webview.setInitialScale(95);
        }
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        WebSettings webSettings = common_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        common_webview.setWebChromeClient(new myWebChromeClient());
        // Page scripts reach requestFullscreen and exitFullscreen through the object named appJS;
        // both methods are empty.
        common_webview.addJavascriptInterface(new AndroidJavascriptMethod(), "appJS");
        common_webview.setWebViewClient(new MyWebViewClient());

        //----------优化------------
        //优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Network images stay blocked until onPageFinished lifts the block, so they load only
        // after the page finishes.
        common_webview.getSettings().setBlockNetworkImage(true);

        // From API 19 images load automatically once unblocked; below it, onPageFinished turns
        // automatic loading on.
        if (Build.VERSION.SDK_INT >= 19) {
            common_webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            common_webview.getSettings().setLoadsImagesAutomatically(false);
        }

    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if (common_webview != null) {
			common_webview.pauseTimers();
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (common_webview != null) {
			common_webview.resumeTimers();
		}
    }
    
  
    /**
     * Diagonal in inches from pixels over dpi on each axis: 1080x1920 at 480 dpi gives 2.25 and
     * 4.0 inches, sqrt(5.06 + 16) ≈ 4.59, so false.
     */
    private boolean isPad() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // 屏幕宽度
        float screenWidth = display.getWidth();
        // 屏幕高度
        float screenHeight = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于等于6英寸则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In preview mode the static iUploadMicroPlay must be non-null before back is pressed; the
        // key is consumed and the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK && is_weike_preview) {
            iUploadMicroPlay.dialog(MicroPlayActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IUploadMicroPlay iUploadMicroPlay;
    
	class AndroidJavascriptMethod {
        @JavascriptInterface
		public void requestFullscreen() {
        }
        @JavascriptInterface
        public void exitFullscreen() {
        }
    }

    /**
     * Listener for the preview flow; this activity calls only dialog.
     */
    public interface IUploadMicroPlay {
        void upload();
        void delete();
        void dialog(Activity activity);
    }

    class myWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                String capture) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }
    
    private class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(TAG, " webviewClient onReceivedError= " + failingUrl);
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, " webviewClient shouldOverrideUrlLoading= " + url);
            common_webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in initWebView and, where automatic image loading was off,
            // turns it on.
            common_webview.getSettings().setBlockNetworkImage(false);

            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewCache();

    }

    @SuppressLint("NewApi")
    private void clearWebViewCache() {
         if (common_webview != null) {
            common_webview.clearSslPreferences();
            common_webview.clearFormData();
            common_webview.clearHistory();
            common_webview.clearCache(true);
            common_webview.clearMatches();

            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
            common_webview.removeAllViews();
            common_webview.destroy();
         }
    }
}
