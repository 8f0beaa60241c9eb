/*
 * Adds alternative names for the short and long toast calls of ToastUtils; the one-argument forms
 * use the application context from AppCoreSprite.
 */
package com.obvifen.commons;

import android.content.Context;

import com.obvifen.lib.AppCoreSprite;

/**
 * Toast 提示：与 ToastUtils 共用一个 Toast；不带 context 的方法用应用的 context
 */
public class ToastUtil extends ToastUtils {

	public static void ToastLengthShort(Context context, String msg) {
		showToast(context, msg);
	}

	public static void ToastLengthLong(Context context, String msg) {
		showToastLong(context, msg);
	}

	public static void showToastShort(String msg) {
		showToast(AppCoreSprite.getApp(), msg);
	}

	public static void showToastLong(String msg) {
		showToastLong(AppCoreSprite.getApp(), msg);
	}
}
