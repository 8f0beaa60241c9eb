/*
 * Thin wrappers over android.util.Log at four levels; String.valueOf passes a null message as the
 * text "null".
 */
package com.obvifen.base.commons;

import android.util.Log;

/**
 * logcat 输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
