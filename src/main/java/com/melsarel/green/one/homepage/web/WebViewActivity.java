/*
 * Hosts an X5 web view for the H5 page named by the param_web_url extra. setValue exposes the
 * AppJs and AppBuyJs bridges. For the school resource index page it also binds the ZVK helper and
 * registers pier bridge methods, whose results return as messages to mZVKHandler. Links to other
 * hosts open externally. Back presses go first into the page's JavaScript when H5 has reported an
 * open overlay, then to web history. If the X5 core is not ready, the screen starts or waits for
 * its setup and asks for an app restart; onDestroy releases the callback, the bind and the web
 * view.
 */
package com.melsarel.green.one.homepage.web;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import cn.lanveno.zvke.aidl.WeikeEntity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.SystemUtil;
import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.download.DownloadMan;
import com.obvifen.base.download.DownloadNotify;
import com.obvifen.base.download.listener.DownloadNotifyListener;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.event.PayEvent;
import com.obvifen.lib.event.WeikeRefreshEvent;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.Models;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.interfaces.IQbCallback;
import com.obvifen.wisdom.classroom.util.WisdomUtil;
import com.obvifen.wisdom.classroom.view.BaseWebView;
import com.obvifen.zvk.http.WeikeRemoteTask;
import com.obvifen.zvk.util.ShareUtil;
import com.obvifen.zvk.util.ZVKHelp;
import com.obvifen.zvk.util.ZvkUtil;
import com.obvifen.zvk.web.js.AndroidJavascriptNetworkMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierBizResourceMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierBizWeikeMethod;
import com.obvifen.zvk.web.js.AndroidJavascriptPierMethod;
import com.obvifen.zvk.web.js.AndroidPierBridge;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.melsarel.green.one.R;
import com.melsarel.green.one.homepage.web.appjs.AppBuyJs;
import com.melsarel.green.one.view.UserDetailDialog;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity implements IWebviewJS {

	/**
	 * Intent extra holding the page address; getUrl reads it back, so it also serves as the
	 * reference host for link handling and back-key checks.
	 */
	public static final String PARAM_WEB_URL = "param_web_url";
	/**
	 * 重启应用成功
	 */
	public static final int MSG_WHAT_RESTART_APP_SUCCESS = 1;
	/**
	 * Sent by the QB callback when setup ends without success, only to hide the progress dialog.
	 */
	public static final int MSG_WHAT_CLOSE_PROGRESS = 2;

	/**
	 * Held so closeProgress can dismiss it; null when no progress dialog is showing.
	 */
	private ProgressDialog mProgressDialog;

	private static final String TAG = "WebViewActivity";
	private BaseWebView mWebView;

	//加载课件H5的状态
	private boolean classKeyState = false;
	//放大图片H5,状态
	private boolean showBigImageState = false;

	/**
	 * Path fragment that marks the school resource pages, which get the pier bridge, the
	 * pier.back() key handling and the listening shutdown in onPause.
	 */
	private static final String SCHOOL_RESOURCE_URL = "school-base-resources";

	private DownloadNotify downloadNotify;
	/**
	 * Listener of the most recent startDownload call, kept only so onDestroy can cancel it.
	 */
	private DownloadNotifyListener newCallback;
	private static final int MSG_WHAT_OPEN_MYZONE = 0;
	//处理用户名片及QB初始化结果的消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj carries the user id posted by AppJs.openMyZoneInfo; the card dialog is built
			// here so it is created on the main thread.
			if (msg.what == MSG_WHAT_OPEN_MYZONE) {
				//用户名片
				Bundle bd = new Bundle();
				bd.putString("user", (String) msg.obj);
				UserDetailDialog dialogFragment = new UserDetailDialog(WebViewActivity.this, R.style.dialog_transparent, bd, true, true);
				dialogFragment.show();
			} else if (msg.what == MSG_WHAT_RESTART_APP_SUCCESS) {
				// The progress dialog from showProgress is closed before the restart prompt, so
				// the two do not stack.
				closeProgress();
				//收到QB初始化成功通知，显示敦促重启的对话框
				getQbRestartAppBuilder().build().showWithGravity(Gravity.CENTER);

			} else if (msg.what == MSG_WHAT_CLOSE_PROGRESS) {
				closeProgress();

			}

		}
	};

	//上传微课
	public void uploadWeike(final WeikeEntity params){
		// The loading dialog is dismissed in both callbacks, so every outcome clears it.
		showLoadingDialog();
		new WeikeRemoteTask(this).uploadWeikeImage(params,new DataTransactionListener(){
			@Override
			public void onSuccess(Object data) {
				dismissLoadingDialog();
				// The resource page is reloaded one second after success, and the task is skipped
				// if the screen has finished or been destroyed in the meantime.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (WebViewActivity.this.isFinishing() || WebViewActivity.this.isDestroyed()) {
							return;
						}
						// Reloads the resource page for the catalog the entity was uploaded to, so
						// the new item shows.
						mWebView.loadUrl(ZvkUtil.getResourceUrl(WebViewActivity.this,params.personCatalogId));
						SafeToastUtils.showShortToast(WebViewActivity.this,R.string.str_mediaplayer_save);
					}
				},1000);


			}

			@Override
			public void onFailure(int errorCode, String msg) {
				dismissLoadingDialog();
					SafeToastUtils.showShortToast(WebViewActivity.this,msg);
			}
		});
	}


	/**
	 * Receives results from the pier bridge methods registered in setValue, keyed by the codes
	 * noted on each case.
	 */
	protected Handler mZVKHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8://获取微课信息成功
					// Only after this does a back press on a school resource page go to
					// pier.back() instead of the default handling.
					isLoadFinish = true;
					break;
				case 4://获取微课分享链接失败
					SafeToastUtils.showShortToast(WebViewActivity.this, "获取微课社交分享链接失败");
					break;
				// Codes 17 and 19 are accepted silently so they do not fall into the network-error
				// toast below.
				case 17:
				case 19:
					break;
				case 10://获取微课分享链接成功
					if (msg.obj != null) {
						ShareUtil.ZVKShare(WebViewActivity.this, msg.obj.toString());
					} else {
						// With no link there is nothing to share, so the message ends here without
						// a toast.
						return;
					}
					break;
				case 5://复制链接成功
					SafeToastUtils.showShortToast(WebViewActivity.this, "已复制到粘贴板");
					break;
				case 9://H5返回进App
					finish();
					break;
				case 20://H5上传微课
					uploadWeike((WeikeEntity) msg.obj);
					break;
				// Any code not listed above, including one not named here, is reported as a
				// network problem.
				default:
					SafeToastUtils.showShortToast(WebViewActivity.this, getString(R.string.the_current_network));
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stays false until the pier bridge reports code 8; it is never reset afterwards.
	 */
	private boolean isLoadFinish;

	@Override
	public void loadLayout() {
		// If the requested orientation is already fixed landscape (tablet) or fixed portrait
		// (phone), it is kept; otherwise the sensor variant is requested. For example, a tablet
		// starting with an unspecified orientation gets SENSOR_LANDSCAPE.
		if(isTablet()){
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}else {
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		setContentView(R.layout.activity_web);
	}

	@Override
	public void setView() {
		mWebView = (BaseWebView) findViewById(R.id.web);
	}

	@Override
	public void setValue() {
		String url = getIntent().getStringExtra(PARAM_WEB_URL);
		// The third argument is passed as true here, as in the other calls of this screen's own
		// logging.
		LogMan.writeToSdCard(TAG, "url->" + url, true);

		mWebView.getWebView().addJavascriptInterface(new AppJs(), "AppJs");
		mWebView.getWebView().addJavascriptInterface(new AppBuyJs(this, this), "AppBuyJs");
		// Matches only the resource index page, such as a URL ending in
		// school-base-resources/index.html; other pages on that path skip the pier setup.
		if (url.contains(SCHOOL_RESOURCE_URL + "/index.html")) {
			mWebView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Paired with unBind(true) in onDestroy, which runs for every page, bound or not.
			ZVKHelp.getInstance().startBind();
			AndroidPierBridge mZWebBridge = new AndroidPierBridge(mWebView.getWebView());
			mWebView.getWebView().addJavascriptInterface(mZWebBridge, "pierBridge");

			//大圈Bridge
			mZWebBridge.reigster(new AndroidJavascriptPierMethod(mZVKHandler));
			mZWebBridge.reigster(new AndroidJavascriptPierBizWeikeMethod(this, mZVKHandler));
			mZWebBridge.reigster(new AndroidJavascriptNetworkMethod(this));
			mZWebBridge.reigster(new AndroidJavascriptPierBizResourceMethod(mZVKHandler));
		}
		mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any navigation clears the overlay flags, so a stale flag from the previous page
				// cannot swallow the next back press.
				classKeyState=false;
				showBigImageState=false;
				String host = Uri.parse(url).getHost();
				// The link's host is compared, ignoring case, with the host of the starting URL,
				// not the current page. For example, starting at a.example, a link to b.example
				// opens externally, while a link with no host stays here.
				if (host != null && !host.equalsIgnoreCase(Uri.parse(getUrl()).getHost())) {
					// Pages on other hosts open in the browser, without this screen's bridges.
					StartActivityUtil.startActivity(WebViewActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Same-host links keep the default behaviour inside this web view.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView webView, String s) {
				super.onPageFinished(webView, s);
				Log.d("TBSX5", "Core Version->" + QbSdk.getTbsVersion(WebViewActivity.this));
			}

		});
		// The page loads before the X5 check below, so setup and restart prompts appear over a
		// page that is already loading.
		mWebView.loadUrl(url);

		//x5内核未初始化完成时，监听qb sdk的初始化结果
		if (!BaseApplication.getInstance().isOnViewInitFinished()) {
			// Both results are posted to handler, which is built with the activity, so the dialogs
			// are touched on the main thread.
			BaseApplication.getInstance().setQbCallback(new IQbCallback() {
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(MSG_WHAT_RESTART_APP_SUCCESS);
				}

				@Override
				public void closeProgress() {
					handler.sendEmptyMessage(MSG_WHAT_CLOSE_PROGRESS);
				}
			});

			//检查x5 sdk是否需要重启应用
			if (BaseApplication.getInstance().isNeedRestart()) {
				//显示敦促重启的对话框
				getQbRestartAppBuilder().build().showWithGravity(Gravity.CENTER);
			} else {
				String equipment="当前设备："+ Build.MODEL;
				LogMan.writeToSdCard("tbs_x5",equipment);
				// Setup starts only when no download is in progress and the device model is
				// supported; otherwise nothing is shown and the page runs on whatever core is
				// present.
				if (!BaseApplication.getInstance().isDownloading() && Models.isSupportX5Machine()) {
					showProgress("插件初始化中...\n您可通过【返回键】隐藏本窗口");
					// The install is marked unfinished before initTBS starts, so the stored flag
					// does not claim a completed install during setup.
					LibSharedPreferenceUtil.setQbSdkInstallFinish(getApplicationContext(), false);
					BaseApplication.getInstance().initTBS();
				}
			}
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getUrl is the starting URL, so this holds for the whole session of a resource page once
		// code 8 has arrived; the press is consumed and the page decides what back means.
		if (getUrl().contains(SCHOOL_RESOURCE_URL) && isLoadFinish && keyCode == KeyEvent.KEYCODE_BACK) {
			mWebView.loadUrl("javascript:pier.back()");
		} else {
			// On the course review list, an open big image closes first, then an open note
			// picture; each close consumes the press and clears its flag, so a later press goes to
			// web history.
			if (keyCode == KeyEvent.KEYCODE_BACK && getUrl().contains("/CourseReview/list.html")){
				LogMan.writeToSdCard(TAG,"classKeyState->"+classKeyState,true);
				LogMan.writeToSdCard(TAG,"showBigImageState->"+showBigImageState,true);
				if (showBigImageState){
					mWebView.loadUrl("javascript:WebJs.closeBigImage()");
					showBigImageState=false;
					return true;
				}else if (classKeyState){
					mWebView.loadUrl("javascript:WebJs.closeNotePic()");
					classKeyState=false;
					return true;
				}
			}
			// With no overlay open, a back press walks web history; only when there is none does
			// the default handling run.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.getWebView().canGoBack()) {

				mWebView.getWebView().goBack(); // goBack()表示返回网页的上一页面
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		// Reached after pier.back() or goBack(), so the key counts as handled.
		return true;
	}



	/**
	 * 为了防止webview暂停后仍播放视频，在webview暂停时停止视频的播放
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Unlike onKeyDown, this checks the web view's current URL, so it acts only while a
		// resource page is actually shown.
		if (mWebView!=null&&mWebView.getWebView()!=null&&mWebView.getWebView().getUrl()!=null
							&&mWebView.getWebView().getUrl().contains(SCHOOL_RESOURCE_URL)){
			// A failure to run the script is logged and pause continues.
			try {
				mWebView.loadUrl("javascript:window.pier.biz.resource.closeAllListening()");
			}catch (Exception e){
				Log.e(TAG, "onPause: "+e.getMessage() );
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the last download's listener so its completed or error handlers do not act on a
		// destroyed screen.
		if (newCallback != null) {
			newCallback.cancel();
		}
		// Clears the QB callback so a late setup result does not post to this screen's handler.
		BaseApplication.getInstance().setQbCallback(null);
		ZVKHelp.getInstance().unBind(true);
		if (null != mWebView && null != mWebView.getWebView()) {

			WebView mCurrentTbsWebView = mWebView.getWebView();
			//销毁webView：先从父布局移除，再销毁
			ViewParent parent = mCurrentTbsWebView.getParent();

			// The web view is removed from its parent before destroy, as the comment above notes.
			if (parent != null) {
				((ViewGroup) parent).removeView(mCurrentTbsWebView);
			}

			try {
				mCurrentTbsWebView.removeAllViews();
				mCurrentTbsWebView.destroy();
			}catch (Exception e){
				LogMan.writeToSdCard("tbs_x5","onDestroy catch Error:"+e.getMessage());
			}

		}
	}

	public void showProgress(String flag) {
		if (!this.isFinishing() && !this.isDestroyed()) {
			// The text gets "……" appended; the dialog is indeterminate and replaces the reference
			// held in mProgressDialog.
			mProgressDialog = ProgressDialog.show(this, "", flag + "……", true);
		}
	}

	public void closeProgress() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Reset to null so a second closeProgress, such as a close message after a restart
			// message, does nothing.
			mProgressDialog = null;
		}
	}

	/**
	 * Builds a prompt that cannot be cancelled or dismissed by touch; only the positive button
	 * acts, by restarting the app. Callers build and show it themselves.
	 */
	private MaterialDialog.Builder getQbRestartAppBuilder() {
		String content = getResources().getString(R.string.str_qb_restart_app);
		return new MaterialDialog.Builder(this)
				.cancelable(false)
				.autoDismiss(false)
				.cancelOnTouchOutside(false)
				.cancelWithParent(true)
				.destroyParent(false)
				.title("应用服务已更新")
				.content(content)
				.positiveTxt("确定")
				.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
					@Override
					public void onPreClose(MaterialDialog dialog) {
						super.onPreClose(dialog);
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						SystemUtil.restartApp(getApplicationContext());
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
					}
				});
	}

	@Override
	public Bundle getBundle() {
		// Extra parameters the page was opened with; null when the starter supplied none.
		return getIntent().getBundleExtra("param_web_extra_bundle");
	}

	@Override
	public String getUrl() {
		// Always returns the address the screen was started with, not the page currently shown.
		return getIntent().getStringExtra(PARAM_WEB_URL);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PayEvent.PayCallbackEvent event) {
		// Lets the page handle the payment result; if the web view is gone, only a log line is
		// written.
		if (mWebView != null) {
			LogMan.writeToSdCard("wechat_pay", "goto javascript:wechatPayCallback()");
			mWebView.loadUrl("javascript:wechatPayCallback()");
		} else {
			LogMan.writeToSdCard("wechat_pay", "PayCallbackEvent-webview already null...");
		}
	}

	/**
	 * 微课events
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WeikeRefreshEvent event) {
		// Type 0 refreshes the resource list and type 1 the question-detail item; any other type
		// is ignored.
		if (event.getType() == 0) {
			mWebView.loadUrl("javascript:pier.biz.resource.refreshWeike()");
		} else if (event.getType() == 1) {//试题详情的微课，通知H5，插入微课数据
			mWebView.loadUrl("javascript:pier.biz.resource.refreshQuestionDetailWeike()");
		}
	}


	/*
     *提供给h5访问的接口
     */
	public class AppJs {


		/**
		 * 用户点击下载时，通知App开始下载文件，下载完成后打开文件
		 *
		 * @param downloadUrl
		 */
		@JavascriptInterface
		public void startDownload(String downloadUrl) {
			// Each call replaces downloadNotify and newCallback, so only the latest download can
			// be cancelled on destroy.
			LogMan.writeToSdCard(TAG, "downloadUrl->" + downloadUrl, true);

			// create notify for notification usage.
			WebViewActivity.this.downloadNotify = new DownloadNotify(UUID.randomUUID().hashCode(),
					"课件",
					"下载任务执行...",
					R.drawable.ic_notify_logo,
					null);

			// create download listener
			DownloadNotifyListener downloadListener = new DownloadNotifyListener() {
				@Override
				protected void completed(BaseDownloadTask task) {
					super.completed(task);

					ToastUtil.ToastLengthShort(WebViewActivity.this, "文件下载成功！");
					// After the toast, the finished file is opened from the path the task saved it
					// to.
					WisdomUtil.viewFile(WebViewActivity.this, task.getTargetFilePath());

					LogMan.writeToSdCard(TAG, "文件下载成功！", true);
				}

				@Override
				protected void error(BaseDownloadTask task, Throwable e) {
					super.error(task, e);

					ToastUtil.ToastLengthShort(WebViewActivity.this, "下载失败！请检查网络连接后重试。");
					// The listener cancels itself after a failure, following the toast.
					cancel();
					LogMan.writeToSdCard(TAG, "下载失败！->" + e.getMessage(), true);
				}
			}.initNotify(true, downloadNotify);

			// start download job.
			DownloadMan.download(downloadUrl, newCallback = downloadListener).start();
		}

		/*
         *H5请求关闭当前页面
         */
		@JavascriptInterface
		public void goBack() {
			// Closes the whole screen rather than stepping back in web history.
			WebViewActivity.this.finish();
		}

		/**
		 * H5回传课件页面状态，为true时返回键先关闭笔记图片
		 */
		@JavascriptInterface
		public void returnClassKeyState(boolean state) {
			// H5 reports whether a note picture is open; onKeyDown reads this only on the course
			// review list.
			classKeyState = state;
		}


		/*
				判断当前是否是放大图片状态
			 */
		@JavascriptInterface
		public void returnShowBigImageState(boolean state) {
			// H5 reports whether an enlarged image is open; onKeyDown closes it before a note
			// picture.
			showBigImageState = state;
		}

		@JavascriptInterface
		public void openMyZoneInfo(String userId) {
			// The user id travels through handler so the card dialog is shown on the main thread.
			Message msg = new Message();
			msg.what = MSG_WHAT_OPEN_MYZONE;
			msg.obj = userId;
			handler.sendMessage(msg);
		}

	}

}
