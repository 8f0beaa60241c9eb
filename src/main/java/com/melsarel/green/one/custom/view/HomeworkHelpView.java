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
 * 聊天中同学发来的作业求助：在标题栏下方弹出，网页显示该题（homeworkUrl）
 */
public class HomeworkHelpView extends PopupWindow {

	private final WebView webView;

	public HomeworkHelpView(Context context) {
		super(context);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6));
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void showAsDropDown(View anchor, HomeworkHelpEntity helpInfos) {
		webView.loadUrl(helpInfos.getHomeworkUrl());
		showAsDropDown(anchor);
	}

	public void clearWebViewCache() {
		webView.clearCache(true);
	}
}
