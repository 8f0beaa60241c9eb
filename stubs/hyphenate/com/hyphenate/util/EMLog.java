/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.util.EMLog, written from the app's callers: hands on to android.util.Log. */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
