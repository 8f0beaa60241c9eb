/*
 * Loads a question page in a WebView with the user's token and role id attached, and lets the user
 * capture the whole rendered page as a PNG for cropping. With no network, loadLayout finishes at
 * once; setView, setValue and setListener then return early, and common_webview stays null, which
 * the lifecycle null checks allow for. Role id and token go on the URL and into request headers,
 * and same-host links are reloaded the same way. Confirming saves the snapshot and passes its
 * path, the Weike and come_from to ImageClipActivity.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvifen.micro.record.model.Weike;
import com.obvifen.micro.record.util.VideoRecorderHelper;
import com.obvifen.micro.record.view.ImageClipActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WebViewCaptureActivity extends  BaseFragmentActivity {
	private static final String TAG = "WebViewActivity";
	private WebView common_webview;
	private String webviewUrl;
	private ProgressBar mProgressBar;
	/**视图*/
	private View parent;

	private String token;
	private String roleId;
	
	/**
	 * Reused for every load; the token and roleId entries are written again before each loadUrl.
	 */
	private Map<String, String> additionalHttpHeaders = new HashMap<String, String>();

	
	private Intent intent;
	//要保存问题的微课对象
	 Weike currentWeiKe;
	//微课文件路径
	private String path;
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		if (!NetWorkUtil.checkNetWork(WebViewCaptureActivity.this)) {
			finish();
			overridePendingTransition(-1, -1);
			return;
		}
		// parent is kept so clearWebViewCache can detach the WebView from it before destroying it.
		parent = LayoutInflater.from(WebViewCaptureActivity.this).inflate(
				R.layout.activity_web_view_capture, null);
		setContentView(parent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void setView() {
		if (isFinishing()) {
			return;
		}
		
		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		// 左侧按钮
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.bg_back), null, null,
				null);
	    // Clearing the compound drawables leaves the right title item as text only; setValue sets
	    // that text to the confirm string.
	    tvTitleBarRight.setCompoundDrawables(null, null, null, null);
		common_webview = (WebView) findViewById(R.id.common_webview);
	}

	@SuppressLint("NewApi")
	@Override
	protected void setValue() {
		if (isFinishing()) {
			return;
		}
		tvTitleBarLeft.setText(getString(R.string.title_activity_web_view_capture));
		tvTitleBarRight.setText(getString(R.string.str_confirm));
		tvTitleBarRight.setVisibility(View.VISIBLE);
		ivTitleBarMidd.setVisibility(View.VISIBLE);
		// initWebView runs before loadUrl, so the clients and image-blocking settings already
		// apply to the first page.
		initWebView();
		
		intent = getIntent();
		currentWeiKe = (Weike) intent.getSerializableExtra("weike");

		// A come_from of 13 takes the URL from the webviewUrl extra; any other value, including a
		// missing extra (0), reads it from the weike extra's question URL.
		if(getIntent().getIntExtra("come_from", 0)==13){
			webviewUrl = getIntent().getStringExtra("webviewUrl");
		}else{
		webviewUrl = currentWeiKe.getQuestionUrl();
		}
		
		token = SharedPreferenceUtil.getString(this, "token", "");
		roleId = UserCenterControl.getInstance().getUserCenterEntity().getRoleId() + "";
		additionalHttpHeaders.put("token", token);
		additionalHttpHeaders.put("roleId", roleId);
		// Role id is added first, then the token, the same order shouldOverrideUrlLoading uses for
		// followed links.
		webviewUrl = StringUtil.addRoleId(webviewUrl, roleId);
		webviewUrl = StringUtil.addToken(webviewUrl, token);
		common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
		LLog.d(TAG, webviewUrl);
		//截图保存路径
		path = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/videoRecord/";
		
	}

	@Override
	protected void setListener() {
		if (isFinishing()) {
			return;
		}
	}

	private Bitmap captureWebView(){
		// capturePicture records the whole page content, not just the visible area, so the bitmap
		// can be far taller than the screen.
		Picture snapShot = common_webview.capturePicture();
		Bitmap bmp = null;
		// An empty picture yields null and the confirm action then does nothing. Example: a
		// 1080×3000 picture at ARGB_8888 needs 1080×3000×4 = 12,960,000 bytes.
		if (snapShot.getWidth()>0&&snapShot.getHeight()>0) {
		  bmp = Bitmap.createBitmap(snapShot.getWidth(),snapShot.getHeight(), Bitmap.Config.ARGB_8888);
		  Canvas canvas = new Canvas(bmp);
		  snapShot.draw(canvas);
		}
		return bmp;
	}
	@Override
	protected void clickTitleBarLeft() {
		finish();
	}
	
	@Override
	protected void clickTitleBarMiddle() {
		
	}
	
	@Override
	protected void clickTitleBarRight() {
		Bitmap clipBitmap = captureWebView();
		if (clipBitmap != null) {
			// A time-based name with .png is appended to the folder path built in setValue, which
			// already ends in a slash.
			String name = VideoRecorderHelper.generateVideoNameByTime() + ".png";
			String filePath = path + name;
			ImageUtils.getInstance().saveBmp(filePath, clipBitmap);
			Intent intent = new Intent(WebViewCaptureActivity.this,
					ImageClipActivity.class);
			intent.putExtra("filepath", filePath);
			intent.putExtra("fromWebView", true);
			intent.putExtra("weike", currentWeiKe);
			// setFlags replaces any flags already on this intent rather than adding to them.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// come_from is forwarded, so the crop screen sees the same source value this screen
			// used.
			intent.putExtra("come_from",getIntent().getIntExtra("come_from", 0));
			startActivity(intent);
			// This screen finishes only when a snapshot was produced and saved.
			finish();
		}
	}

	/** 初始化Webview */
	private void initWebView() {
		WebSettings webSettings = common_webview.getSettings();
		String ua = webSettings.getUserAgentString();
		// The package name is appended to the default user agent, so pages can tell requests from
		// this app apart.
		webSettings.setUserAgentString(ua + " " + getPackageName());
		/** 如果访问的页面中有JavaScript,则WebView必须设置支持JavaScript */
		webSettings.setJavaScriptEnabled(true);
		common_webview.setWebChromeClient(new myWebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 the bar hides; any lower value shows the bar again if it was hidden and
				// updates its progress.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
				} else {  
					if (mProgressBar.getVisibility() == View.GONE) {
						mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
					}
					mProgressBar.setProgress(newProgress);//设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		common_webview.setWebViewClient(new MyWebViewClient());
		webSettings.setUseWideViewPort(true); // 可任意比例缩放
		// 设置WebView属性
		/** 网页图片自适应手机屏幕缩放 */
		webSettings.setLoadWithOverviewMode(true); // 屏幕自适应网页,如果网页为普通自适应屏幕,banner图片等比例缩放
		webSettings.setRenderPriority(RenderPriority.HIGH);
		// 页面加载完成前先阻塞网络图片
		common_webview.getSettings().setBlockNetworkImage(true);
		/** 4.4及以上直接自动加载图片，否则等页面加载完成后再开启 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			common_webview.getSettings().setLoadsImagesAutomatically(true);
		} else {
			common_webview.getSettings().setLoadsImagesAutomatically(false);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (common_webview != null) {
			// pauseTimers pauses JavaScript timers for every WebView in the process, not only this
			// one; onResume resumes them.
			common_webview.pauseTimers();
		}
		// Ends analytics page tracking under a fixed page name, paired with onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("WebViewActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (common_webview != null) {
			common_webview.resumeTimers();
		}
		MobclickAgent.onPageStart("WebViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}

	private void clearWebViewCache() {
		// The WebView is null when loadLayout finished early, because setView never assigned it.
		if (common_webview != null) {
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
	}
	
	class myWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
		}
	}
	
	// Web视图
		private class MyWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// With no network, the navigation is stopped and reported as handled, so nothing
				// loads.
				if (!NetWorkUtil.checkNetWork(WebViewCaptureActivity.this)) {
					view.stopLoading();
					return true;
				} else {
					String host = Uri.parse(url).getHost();
					// Links to another host, or with no host, return false so the WebView loads
					// them itself, without the added query data or headers.
					if (host == null || !host.equalsIgnoreCase(Uri.parse(webviewUrl).getHost())) {
						return false;
					}
					// The followed URL replaces webviewUrl, so later host checks compare against
					// the current page's host.
					webviewUrl = StringUtil.addRoleId(url, roleId);
					webviewUrl = StringUtil.addToken(webviewUrl, token);
					LLog.i(TAG, " webviewClient shouldOverrideUrlLoading= "
							+ webviewUrl);
					additionalHttpHeaders.put("token", token);
					additionalHttpHeaders.put("roleId", roleId);
					common_webview.loadUrl(webviewUrl, additionalHttpHeaders);
					return true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Undoes the image blocking set in initWebView; this runs after every finished
				// page, not only the first.
				WebViewCaptureActivity.this.common_webview.getSettings().setBlockNetworkImage(false);
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only logs the failing URL after the default handling in super.
				LLog.e(TAG, " webviewClient onReceivedError= " + failingUrl);
			}
		}
}
