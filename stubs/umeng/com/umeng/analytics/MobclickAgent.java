// Stand-in for Umeng analytics' MobclickAgent. The served analytics 6.x jars lack
// updateOnlineConfig, which the app calls, and a class cannot be served in part, so this takes the
// jar's place. Umeng's statistics service is not rebuilt: every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
