/*
 * System actions: asking the user to turn on Bluetooth, relaunching the app's launcher activity
 * and then killing the current process, and telling whether the app's process is in the
 * foreground. On the devices CustomDeviceUtil recognises, it also checks whether the camera
 * package constant owns the top task.
 */
package com.obvifen.base.commons;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.obvifen.lib.util.customdevice.CustomDeviceUtil;

import java.util.List;

/**
 * 系统相关操作：蓝牙、重启应用、前后台判断
 */
public class SystemUtil {
	/** EBEN A2/T7 的系统相机 */
	private static final String EBEN_CAMERA_PACKAGE = "com.android.gallery3d";

	public static void requestOpenBlueTooth(Activity activity, int requestCode) {
		// The result arrives in the activity's onActivityResult under requestCode.
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
	}

	/**
	 * 重新打开应用的启动界面，并结束当前进程
	 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// CLEAR_TASK together with NEW_TASK drops the existing task, so the launcher activity
			// starts alone.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		// The process is killed even when no launch intent was found.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 本应用的进程不在前台
	 */
	public static boolean isRunningBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only the process named exactly like the package is checked, and a missing list or no
			// match counts as background.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/**
	 * EBEN A2/T7 上系统相机正在前台
	 */
	@SuppressWarnings("deprecation")
	public static boolean isEbenA2OrT7Camera(Context context) {
		if (!CustomDeviceUtil.isEbenA2OrT7()) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task; on newer platforms it reports only the
		// caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& EBEN_CAMERA_PACKAGE.equals(tasks.get(0).topActivity.getPackageName());
	}
}
