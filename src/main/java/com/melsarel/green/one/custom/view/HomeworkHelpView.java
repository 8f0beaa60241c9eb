package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.melsarel.green.one.entity.HomeworkHelpEntity;

/**
 * 聊天中的作业求助：在标题栏下弹出，网页显示求助的作业题（homeworkUrl），点外面收起
 */
public class HomeworkHelpView extends PopupWindow {

	private final WebView mWebView;

	public HomeworkHelpView(Context context) {
		super(context);
		mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	/** 在 anchor 下方显示这条求助的作业 */
	public void showAsDropDown(View anchor, HomeworkHelpEntity helpInfos) {
		mWebView.loadUrl(helpInfos.getHomeworkUrl());
		showAsDropDown(anchor);
	}

	/** 清掉网页缓存（离开聊天时） */
	public void clearWebViewCache() {
		mWebView.clearCache(true);
		mWebView.clearHistory();
	}
}
