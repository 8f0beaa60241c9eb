/*
 * Tells whether the running API level is above 20 (Android 5 onward) or at least 19 (Android 4.4
 * onward).
 */
package com.obvifen.base.commons;

import android.os.Build;

public class OsVersionUtil {
    public static boolean isAndroid5Top(){
        if (Build.VERSION.SDK_INT > 20) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAndroid44Top(){
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        } else {
            return false;
        }
    }

}
