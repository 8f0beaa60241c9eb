/*
 * Shows msg as a short toast; it must run on a thread with a Looper.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
