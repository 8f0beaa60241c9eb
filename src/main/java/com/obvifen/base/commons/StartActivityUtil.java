/*
 * Starts activities and sends broadcasts. ActivityNotFoundException is caught, so a missing target
 * is written through LogMan and reported as false instead of crashing.
 */
package com.obvifen.base.commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.obvifen.base.log.LogMan;

/**
 * 安全启动界面、发广播：找不到目标时只记日志，不崩溃
 */
public class StartActivityUtil {
	private static final String TAG = StartActivityUtil.class.getSimpleName();

	/**
	 * 非 Activity 的 context 自动加 FLAG_ACTIVITY_NEW_TASK
	 */
	public static boolean startActivity(Context context, Intent intent) {
		// A non-activity context needs FLAG_ACTIVITY_NEW_TASK; the flag is added to the caller's
		// own intent object.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			LogMan.writeToSdCard(TAG, "start activity fail:" + e.getMessage());
			return false;
		}
	}

	public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			LogMan.writeToSdCard(TAG, "start activity for result fail:" + e.getMessage());
			return false;
		}
	}

	public static void sendBroadcast(Context context, String action) {
		// The broadcast carries only the action, with no package or extras.
		context.sendBroadcast(new Intent(action));
	}
}
