/*
 * Forwards to android.util.Log at each level only when LoggerConfig.DEBUG is true; when it is
 * false every call does nothing. String.valueOf turns a null msg into "null", since Log rejects a
 * null message.
 */
package com.melsarel.green.one.lib.util;

import android.util.Log;

import com.melsarel.green.one.lib.thinkandroid.util.log.LoggerConfig;

/**
 * 日志输出，受 LoggerConfig.DEBUG 控制
 */
public class LLog {

	public static void v(String tag, String msg) {
		if (LoggerConfig.DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (LoggerConfig.DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (LoggerConfig.DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (LoggerConfig.DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (LoggerConfig.DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LoggerConfig.DEBUG) Log.e(tag, String.valueOf(msg), tr);
	}
}
