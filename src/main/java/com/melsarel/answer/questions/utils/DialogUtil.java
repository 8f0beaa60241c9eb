/*
 * Builds progress dialogs with a default message chosen by locale, and dismisses them without
 * throwing when the owning activity is already finishing.
 */
package com.melsarel.answer.questions.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

public class DialogUtil {

	/**
	 * Builds on the plain dialog so an outside touch does not close it, while the back key closes
	 * both the dialog and the activity.
	 */
	public static ProgressDialog getProgressDialogCancelIsFalse(final Activity activity,String msg){
		final ProgressDialog progressDialog = getProgressDialog(activity, msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 按返回键时关闭对话框并结束页面
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					progressDialog.dismiss();
					activity.finish();
				}
				// Returning false leaves the key unconsumed, so the dialog's own key handling
				// still runs.
				return false;
			}
		});
		return progressDialog;
	}

	public static ProgressDialog getProgressDialog(Context context, String msg){
		// A null message is replaced by English text for English locales and by the Chinese text
		// for every other locale, zh-TW included.
		if(msg == null){
			if(LanguageUtil.getLanguage() == LanguageUtil.LANG_EN) {
				msg = "Loading";
			} else {
				msg = "正在加载中";
			}
		}

		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		return progressDialog;
	}

	public static ProgressDialog getProgressDialog(Context context){
		return getProgressDialog(context, null);
	}

	public static void dismissProgressDialog(Activity activity, Dialog dialog){
		try{
			if(dialog != null && dialog.isShowing() && !activity.isFinishing()){
				dialog.dismiss();
			}
		}catch(Exception e){
			Log.d("DialogUtil", e.toString(), e);
		}
	}
}
