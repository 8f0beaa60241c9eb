/*
 * Posts a reply to a teacher's comment and reports the outcome. On ret 0 the caller's
 * SubmitCommentCompleted receives the server content, while every other outcome only shows a
 * toast. A network check runs first and returns with a toast when offline, and a LoadingDialog
 * stays up until onSuccess or onFailure dismisses it.
 */
package com.melsarel.answer.questions.control;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerDiscussActivity;
import com.melsarel.answer.questions.entity.SubmitAnswerResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.lanveno.weike.util.http.HttpResponseHandler;

public class SubmitCommentControl {

	/**
	 * 回复老师评论
	 * @param context
	 * @param params
	 * @param mSubmitCommentCompleted
	 */
	public void submitComment(final Context context, final RequestParams params, final AnswerDiscussActivity.SubmitCommentCompleted mSubmitCommentCompleted) {

		// Offline returns before the dialog is shown, so nothing needs dismissing and the listener
		// is never called.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
			return;
		}

		final LoadingDialog mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.show(context.getString(R.string.str_common_loading));

		// params go out as the caller built them; unlike question submission, no user fields are
		// added here.
		AnswerAsyncHttpUtils.post(
				com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/submit_comment_co",
				params, SubmitAnswerResponseEntity.class,
				new HttpResponseHandler<SubmitAnswerResponseEntity>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int httpCode, SubmitAnswerResponseEntity obj) {
						mLoadingDialog.dismiss();
						if (obj.getRet() == 0) {
							// A null listener is allowed; success is then silent apart from the
							// dialog closing.
							if (mSubmitCommentCompleted != null) {
								mSubmitCommentCompleted.submitCommentSuccessed(obj.getContent());
							}
						} else {
							// Prefers the server's own msg text; an empty message falls back to
							// the generic failure string.
							if (!TextUtils.isEmpty(obj.getMsg().toString())) {
								ToastUtil.ToastLengthLong(context, obj.getMsg().toString());
							} else {
								ToastUtil.ToastLengthLong(context, context.getString(R.string.str_common_loading_failed));
							}
						}
					}

					@Override
					public void onFailure(int httpCode, String resultMsg) {
						// Transport failures never reach the listener; only a toast is shown.
						mLoadingDialog.dismiss();
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_common_loading_failed));
					}

					@Override
					public void onFinish() {
					}

				});

	}

}
