/*
 * Shows toasts from the application context and cancels the one this instance showed before, so
 * repeated messages replace each other instead of queueing.
 */
package com.obvifen.lib.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 可复用的 Toast：同一个对象多次显示时替换文字，可指定显示位置
 */
public class CustomToast {
	private final Context mContext;
	private Toast mToast;

	public CustomToast(Context context) {
		// Keeping the application context avoids holding on to an Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 显示字符串资源
	 *
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void show(Context context, int resId, int duration) {
		// Each call makes a new instance, so toasts from this static method do not cancel one
		// another.
		new CustomToast(context).show(context.getString(resId), duration);
	}

	public void showShort(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public void showWithGravity(String msg, int duration, int gravity, int xOffset, int yOffset) {
		cancel();
		mToast = Toast.makeText(mContext, msg, duration);
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.show();
	}

	public void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	private void show(String msg, int duration) {
		cancel();
		mToast = Toast.makeText(mContext, msg, duration);
		mToast.show();
	}
}
