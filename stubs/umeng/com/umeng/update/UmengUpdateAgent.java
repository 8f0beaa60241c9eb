// Stand-in for Umeng update's UmengUpdateAgent. Umeng's update service is not rebuilt: a check
// finds nothing, nothing is downloaded (no file) and nothing is installed.
package com.umeng.update;

import android.content.Context;

import java.io.File;

public class UmengUpdateAgent {

    public static void setDefault() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }

    public static void silentUpdate(Context context) {
    }

    public static void forceUpdate(Context context) {
    }

    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startInstall(Context context, File file) {
    }
}
