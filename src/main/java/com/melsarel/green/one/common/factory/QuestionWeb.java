/*
 * Title-bar behaviour for the question-bank web page. It always hides the right button. The first
 * time a user opens the page it shows the answering guide overlay, which a tap hides. Whether the
 * guide was already seen is read from a preference keyed by the user's code plus
 * "_question_guided"; this class only reads the flag, it never writes it.
 */
package com.melsarel.green.one.common.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

/**
 * 作业题目页：学生（角色 2）打开的是要作答的试卷，离开要确认；
 * 用户第一次打开时显示答题引导（点一下关掉，点“知道了”后不再显示）
 */
public class QuestionWeb implements WebFactory.IActions {

	/** 与 WebViewActivity 中记下“已看过引导”的键相同 */
	private static final String KEY = "_question_guided";

	private Activity mActivity;
	private View vQuestionGuide;

	public QuestionWeb(Activity activity, Bundle bundle, View vQuestionGuide) {
		this.mActivity = activity;
		this.vQuestionGuide = vQuestionGuide;
	}

	public boolean isTestPaper() {
		// The role is read from the current user each time, so it follows a change of login.
		return UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2;
	}

	@Override
	public void onTitleRightBarAction(TextView tvTitleBarRight, String title) {
		tvTitleBarRight.setVisibility(View.GONE);
		// A per-user key means another account on the same device still sees the guide.
		if (vQuestionGuide != null && !SharedPreferenceUtil.getBoolean(mActivity,
				UserCenterControl.getInstance().getUserCenterEntity().getUserCode() + KEY, false)) {
			vQuestionGuide.setVisibility(View.VISIBLE);
			vQuestionGuide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the guide for this visit only; the preference is left unchanged.
					v.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onTitleRightBarClick(TextView tvTitleBarRight, WebView webView) {
	}
}
