/*
 * Thin static pass-throughs to android.util.Log at verbose, debug, info and error levels, with tag
 * and message unchanged.
 */
package com.obvifen.micro.record.util;

import android.util.Log;

public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
