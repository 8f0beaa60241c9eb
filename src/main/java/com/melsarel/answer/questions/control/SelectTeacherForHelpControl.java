/*
 * Runs the server calls behind choosing a teacher for help: posting a question, fetching the
 * user's available points, and offering a purchase dialog when points run out. Each request first
 * checks the network and, when offline, shows a toast and returns early. Otherwise it shows a
 * LoadingDialog that the response callbacks dismiss. A successful submission adds one to a stored
 * counter and saves the caller's point counts as JSON in shared preferences, the same entry
 * TakeCameraControl reads back when an image upload fails. Point results reach the caller only
 * through the GetPointSuccess callback.
 */
package com.melsarel.answer.questions.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerHistoryDetailActivity;
import com.melsarel.answer.questions.activity.ComboMainActivity;
import com.melsarel.answer.questions.activity.SelectTeacherForHelpActivity;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.entity.AvailPointEntity;
import com.melsarel.answer.questions.entity.ComboAvailPointResponseEntity;
import com.melsarel.answer.questions.entity.SelectForTeacherResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.melsarel.green.one.lib.view.CustomDialog;

/**
 * Holds no fields, so one instance can serve many calls; every path that casts context requires it
 * to be an Activity.
 */
public class SelectTeacherForHelpControl {
	
	/**
	 * 选择老师，提交问题
	 * @param context
	 * @param params
	 * @param count
	 */
	public void submitQuestion(final Context context, RequestParams params, final AvailPointEntity count) {
		// Offline returns before any dialog or request exists, so no callback ever fires.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
			return;
		}
		final LoadingDialog mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.show(context.getString(R.string.str_loading_question));
		// user_id and user_name are written into the caller's own params object, overwriting any
		// earlier values under those keys.
		params.put("user_id", AnswerSharePrefrenceUtils.getUserId(context));
		params.put("user_name", AnswerSharePrefrenceUtils.getNickName(context));
		AnswerAsyncHttpUtils.post(
				com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/submit_post_co",
				params, SelectForTeacherResponseEntity.class,
				new HttpResponseHandler<SelectForTeacherResponseEntity>() {

					@Override
					public void onSuccess(int httpCode, SelectForTeacherResponseEntity obj) {
						mLoadingDialog.dismiss();
						// ret 0 means the server accepted the question; any other ret only shows a
						// failure toast and leaves the screen open.
						if (obj.getRet() == 0) {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_loading_successed));
							// Counts one more submitted question, e.g. a stored 4 becomes 5.
							AnswerSharePrefrenceUtils.setNumCount(context, AnswerSharePrefrenceUtils.getNumCount(context) + 1);
							// count is the point snapshot the caller passed in, saved as it
							// stands; TakeCameraControl parses this JSON after an upload failure
							// to pick its error message.
							String available_point = new Gson().toJson(count);
							AnswerSharePrefrenceUtils.setAvablePoint(context, available_point);
							AnswerBaseApplication.getInstance().exit();
							Intent intent = new Intent();
							intent.putExtra("from_answer_self", false);
							// post_id from the response tells AnswerHistoryDetailActivity which
							// question to open, with from_answer_self set to false.
							intent.putExtra("post_id", obj.getContent().getPost_id());
							intent.setClass(context, AnswerHistoryDetailActivity.class);
							// The cast that follows requires context to be an Activity; this
							// screen is finished after the detail screen is launched.
							context.startActivity(intent);
							((Activity) context).finish();
						} else {
							ToastUtil.ToastLengthLong(context, context.getString(R.string.str_loading_failed));
						}
					}

					@Override
					public void onFailure(int httpCode, String resultMsg) {
						// A transport failure only closes the dialog and shows a toast; no stored
						// state is changed.
						mLoadingDialog.dismiss();
						ToastUtil.ToastLengthLong(context, context.getString(R.string.str_loading_failed));
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

				});
	}
	
	/**
	 * 获取可用积分
	 * @param context
	 * @param callBack
	 */
	public void getAvailPoint(Context context, final SelectTeacherForHelpActivity.GetPointSuccess callBack) {
		// 判断网络
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
			return;
		}

		final LoadingDialog mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.show(context.getString(R.string.str_common_loading));
		// GET with no params; on ret 0 the response content goes to callBack, and every other
		// outcome calls getPointFailed.
		AnswerAsyncHttpUtils.get(
				com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/availPoint", null, ComboAvailPointResponseEntity.class,
				new HttpResponseHandler<ComboAvailPointResponseEntity>() {
					@Override
					public void onSuccess(int httpCode, ComboAvailPointResponseEntity obj) {
						mLoadingDialog.dismiss();
						if (obj.getRet() == 0) {
							// callBack may be null, in which case the result is dropped once the
							// dialog closes.
							if (callBack != null) {
								callBack.getPointSuccessed(obj.getContent());
							}
						} else {
							if (callBack != null) {
								callBack.getPointFailed();
							}
						}
					}

					@Override
					public void onFailure(int httpCode, String resultMsg) {
						mLoadingDialog.dismiss();
						if (callBack != null) {
							callBack.getPointFailed();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						mLoadingDialog.dismiss();
					}

				});
	}
	
	
	
	
	/**
	 * @param context
	 */
	public void showNoPointDialog(final Context context) {
		// Builds a dialog without a title; the cancel listener is empty, while the buy button
		// opens ComboMainActivity.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitleVisibility(View.GONE);
		builder.setMessage(context.getString(R.string.str_have_no_point));
		builder.setNegativeButton(R.string.str_cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton(R.string.str_buy_point, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The cast requires context to be an Activity; request code -1 is negative, so
				// Android delivers no result back for it.
				intent.setClass(context, ComboMainActivity.class);
				((Activity) context).startActivityForResult(intent, -1);
			}
		});
		builder.create().show();
	}
	
}
