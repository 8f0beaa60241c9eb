/*
 * Chooses the title-bar right-side behaviour for a web page from its subject string.
 * "TYPE_QUESTION" gets a QuestionWeb, which may show the question guide. Every other subject, null
 * included, gets an action that hides the right button and ignores clicks.
 */
package com.melsarel.green.one.common.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 按网页的科目（EXTRA_NAME_SUBJECT）生成网页页面的标题栏右侧动作：
 * 题库（TYPE_QUESTION）为 QuestionWeb，错题本、试题篮（TYPE_WRONG、TYPE_TEST_BASKET）不用右侧按钮
 */
public class WebFactory {

	public interface IActions {
		/** 收到页面标题时设置标题栏右侧 */
		void onTitleRightBarAction(TextView tvTitleBarRight, String title);

		/** 点击标题栏右侧 */
		void onTitleRightBarClick(TextView tvTitleBarRight, WebView webView);
	}

	/**
	 * Without a bundle or guide view, a question page never shows its guide.
	 */
	public static IActions createNewWeb(Activity activity, String subject) {
		return createNewWeb(activity, subject, null, null);
	}

	public static IActions createNewWeb(Activity activity, String subject, Bundle bundle, View vQuestionGuide) {
		// The constant goes first, so a null subject simply falls through to the default.
		if ("TYPE_QUESTION".equals(subject)) {
			return new QuestionWeb(activity, bundle, vQuestionGuide);
		}
		return new IActions() {
			@Override
			public void onTitleRightBarAction(TextView tvTitleBarRight, String title) {
				tvTitleBarRight.setVisibility(View.GONE);
			}

			@Override
			public void onTitleRightBarClick(TextView tvTitleBarRight, WebView webView) {
			}
		};
	}
}
