/*
 * Displays one homework topic page in a WebView and lets that page's script open the answer
 * screen. The topic travels in the fragment arguments: instance stores it and setValue reads it
 * back, then loads the topic URL with the stored token sent as a request header. setView must run
 * before setValue, because setValue skips the load while wvTopic is still null. MyWebViewClient
 * keeps links on the topic server's host inside the view with the same header and hands every
 * other link to an external viewer. When a page finishes, it lifts the network-image block and
 * hides the progress bar.
 */
package com.melsarel.green.one.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.CorrectAnswerViewActivity;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.entity.CorrectTopicListResponseEntity;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import java.util.HashMap;

/**
 * 纠错作业主题展示
 *
 */
public class CorrectHomeworkContentFragment extends BaseFragment {
	/**
	 * Passed to the host activity's startActivityForResult in jumpToCorrect, so that activity's
	 * onActivityResult receives the answer screen's result, not this fragment.
	 */
	private static final int CORRECT_ANSWERS_REQUEST_CODE = 1000;// 纠错答案请求码
	private WebView wvTopic;
	private ProgressBar pb;

	private CorrectTopicListResponseEntity.CorrectTopicListContent.Topic mTopic;
	private String token;
	/**
	 * Shared by the first load and every in-view navigation in shouldOverrideUrlLoading, so all
	 * requests to the topic server carry the same token header.
	 */
	private HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();

	/**
	 * 实例化
	 */
	public static CorrectHomeworkContentFragment instance(CorrectTopicListResponseEntity.CorrectTopicListContent.Topic topic) {
		CorrectHomeworkContentFragment f = new CorrectHomeworkContentFragment();
		Bundle args = new Bundle();
		// The key "topic" must match the one read in setValue, and the topic type must be
		// Serializable for putSerializable to accept it.
		args.putSerializable("topic", topic);
		f.setArguments(args);
		return f;
	}

	/**
	 * setContentView
	 */
	@Override
	protected View setContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.correct_homework_content, null);
	}

	/**
	 * 设置View
	 */
	@Override
	protected void setView() {
		wvTopic = (WebView) mContentView.findViewById(R.id.wv_topic);
		pb = (ProgressBar) mContentView.findViewById(R.id.pb_loading);

		this.setWebViewSetting();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSetting() {
		WebSettings webSettings = wvTopic.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染的优先级
		// Network images stay blocked until onPageFinished lifts the block, so a page's text is
		// laid out before its images are fetched.
		webSettings.setBlockNetworkImage(true);
		wvTopic.getSettings().setBlockNetworkImage(true);
		// On KitKat and later, automatic image loading is on but still held back by the network
		// block; on older versions it starts off and onPageFinished switches it on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
			wvTopic.getSettings().setLoadsImagesAutomatically(true); // 设置图片加载
		} else {
			wvTopic.getSettings().setLoadsImagesAutomatically(false); // 设置图片加载
		}
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存
		wvTopic.setWebViewClient(new MyWebViewClient());
		wvTopic.setWebChromeClient(new WebChromeClient());

		// Exposes jumpToCorrect to page scripts under the global name appJS, so the page calls
		// appJS.jumpToCorrect(position).
		wvTopic.addJavascriptInterface(new AndroidJavascriptMethod(), "appJS");
	}

	/**
	 * 设置值
	 */
	@Override
	protected void setValue() {

		mTopic = (CorrectTopicListResponseEntity.CorrectTopicListContent.Topic) getArguments().getSerializable("topic");
		// If no token is stored this reads "", and the header is still sent with that value.
		token = SharedPreferenceUtil.getString(mContext, "token", "");
		additionalHttpHeaders.put("token", token);

		if (wvTopic != null && mTopic != null) {
			// For an htcId of 42 this loads HOMEWORK_TOPIC_URL + "42&rnd=" + current millis; rnd
			// differs on every call, so each load uses a distinct URL.
			wvTopic.loadUrl(ServerRequest.HOMEWORK_TOPIC_URL + mTopic.getHtcId() + "&rnd=" + System.currentTimeMillis(), additionalHttpHeaders);
		}
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {

	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Replays the current URL as it is; setValue is not rerun, so rnd keeps its old value.
		wvTopic.reload();
	}

	/**
	 * 是否为作业主题服务器地址
	 */
	private boolean isTopicServerUrl(String url) {
		if (url == null) {
			return false;
		}
		// Only hosts are compared, ignoring case, scheme and port. A URL with no host, such as a
		// relative or opaque one, yields null and counts as not on the server.
		String host = Uri.parse(url).getHost();
		String serverHost = Uri.parse(ServerRequest.HOMEWORK_TOPIC_URL).getHost();
		return host != null && serverHost != null && host.equalsIgnoreCase(serverHost);
	}

	/**
	 * 清除缓存
	 */
	private void cleanCache() {
		// Clears remembered SSL choices, form data, back history, the cache including disk files,
		// and find-in-page highlights.
		wvTopic.clearSslPreferences();
		wvTopic.clearFormData();
		wvTopic.clearHistory();
		wvTopic.clearCache(true);
		wvTopic.clearMatches();
	}

	/**
	 * @description web-java通信
	 */
	class AndroidJavascriptMethod {
		@JavascriptInterface
		public void jumpToCorrect(String position) {
			Intent intent = new Intent(getActivity(), CorrectAnswerViewActivity.class);
			intent.putExtra("topic", mTopic);
			intent.putExtra("position", position);
			intent.putExtra("fileServer", ServerRequest.SERVER_IP + "/im/file");
			getActivity().startActivityForResult(intent, CORRECT_ANSWERS_REQUEST_CODE);
		}
	}

	/**
	 * @description web视图
	 */
	protected class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Hides the spinner on a load error; onPageFinished would hide it otherwise.
			pb.setVisibility(View.GONE);
			
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LLog.i("CorrectHomeworkContentFragment", " webviewClient shouldOverrideUrlLoading= " + url);
			if (isTopicServerUrl(url)) {
				view.loadUrl(url, additionalHttpHeaders);
			} else {
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					LLog.i("CorrectHomeworkContentFragment", " no activity for url= " + url);
				}
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Lifts the block set in setWebViewSetting; the setting stays off for every later load
			// in this view.
			wvTopic.getSettings().setBlockNetworkImage(false);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true); // 设置图片加载
			}
			pb.setVisibility(View.GONE);
		}

	}
}
