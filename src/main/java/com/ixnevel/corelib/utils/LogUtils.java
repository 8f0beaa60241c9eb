/*
 * String.valueOf turns a null message into "null", which Log would otherwise reject.
 */
package com.ixnevel.corelib.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
