/*
 * Tracks the app's activities in two static lists and shows toasts through the application
 * instance. sAliveViews holds activities from creation to destruction and sForeViews those from
 * start to stop, each in insertion order and without duplicates. BaseApplication's lifecycle
 * callbacks keep both lists current, queries read their ends, and the finish methods call finish()
 * on entries of a copy of sAliveViews.
 */
package com.obvifen.lib;

import android.app.Activity;
import android.app.Application;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.base.log.LogMan;

import java.util.ArrayList;

public class AppCoreSprite {
	private final static String TAG = AppCoreSprite.class.getSimpleName();
	public static int sCurVersionCode;
	/**
	 * 应用程序中可见Activity列表
	 */
	private static ArrayList<Activity> sForeViews = new ArrayList<>();
	/**
	 * 应用程序中存活Activity列表
	 */
	private static ArrayList<Activity> sAliveViews = new ArrayList<>();

	//记录上次提示内容,作用：防止频繁重复提示
	private static String sLastTips = "";
	//记录上次提示时间,作用：防止频繁重复提示
	private static long sLastTipsTime;

	public static boolean isInClass = false;


	public static Application getApp() {
		return BaseApplication.getInstance();
	}

	public static void showTips(int resId, Object... args) {
		showTips(getApp().getString(resId, args));
	}

	public static void showTips(int resId) {
		showTips(getApp().getString(resId));
	}

	public static void showTips(String txt) {
		// Nothing is shown while BaseApplication.getInstance() is still null, that is before its
		// onCreate has run.
		if (getApp() != null) {
			long curTime = System.currentTimeMillis();//获取当前时间，用于计算是否频繁提示
			// 对频繁内容相同的提示进行过滤
			boolean isShow = (curTime - sLastTipsTime >= 2000) || (!txt.equals(sLastTips));
			// A toast is dropped only when its text equals the last shown text and under 2000 ms
			// have passed: "A" at 0 ms shows, "A" at 1500 ms is dropped, "A" at 2100 ms shows
			// again. Dropped calls leave the stored time untouched, so the window counts from the
			// last toast actually shown.
			if (isShow) {
				sLastTipsTime = curTime;
				sLastTips = txt;
				ToastUtil.ToastLengthShort(getApp(), txt);
			}
		}
	}

	// 是否处于后台
	public static boolean inBackground() {
		// The list is empty when no activity sits between onActivityStarted and onActivityStopped.
		return sForeViews.isEmpty();
	}

	// 是否存活
	public static boolean isAlive(Activity hadCreate) {
		return sAliveViews.contains(hadCreate);
	}

	public static Activity getTopActivity() {
		final int index = sForeViews.size();
		// The last entry is the most recently started activity that has not stopped yet.
		return index > 0 ? sForeViews.get(index - 1) : null;
	}

	public static Activity getTopAliveActivity() {
		final int index = sAliveViews.size();
		return index > 0 ? sAliveViews.get(index - 1) : null;
	}

	public static Activity getLastAliveActivity() {
		final int last = sAliveViews.size();
		// Index 0 is the earliest created activity still alive, the opposite end from
		// getTopAliveActivity.
		return last > 0 ? sAliveViews.get(0) : null;
	}

	public static boolean exist(Activity hadCreate) {
		return sAliveViews.contains(hadCreate);
	}

	public static void finish(Activity hadCreate) {
		if (sAliveViews.contains(hadCreate)) {
			hadCreate.finish();
		}
	}

	/**
	 * 结束所有的activity
	 */
	public static void finishAll() {
		try {
			// Loops over a copy so that destroyActivity removing entries from sAliveViews can't
			// disturb the iteration.
			@SuppressWarnings("unchecked")
			ArrayList<Activity> tempList = (ArrayList<Activity>) sAliveViews.clone();
			for (Activity activity : tempList) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogMan.writeToSdCard(TAG, e.getMessage());
		}

	}

	/**
	 * 结束所有的activity，排除第一个
	 */
	public static void finishAllExceptFirst() {
		try {
			@SuppressWarnings("unchecked")
			ArrayList<Activity> tempList = (ArrayList<Activity>) sAliveViews.clone();
			// Index 0, the oldest alive activity, is kept; with one or no alive activity nothing
			// is finished.
			if (tempList.size() > 1) {
				for (int i = 1; i < tempList.size(); i++) {
					tempList.get(i).finish();
				}
			}
		} catch (Exception e) {
			LogMan.writeToSdCard(TAG, "finishAllExceptFirst():" + e.getMessage());
		}
	}

	/**
	 * 结束所有的activity，排除指定类名的 Activity
	 */
	public static void finishAllExept(String clsName) {
		try {
			@SuppressWarnings("unchecked")
			ArrayList<Activity> tempList = (ArrayList<Activity>) sAliveViews.clone();
			for (Activity tmpActivity : tempList) {
				// Matching is by simple class name, so every alive instance of that class is kept,
				// and a name that matches nothing finishes them all.
				String className = tmpActivity.getClass().getSimpleName();
				if (!className.equals(clsName)) {
					tmpActivity.finish();
				}
			}
		} catch (Exception e) {
			LogMan.writeToSdCard(TAG, "finishAllExept():" + e.getMessage());
		}
	}

	public static void startActivity(Activity hadStart) {
		if (!sForeViews.contains(hadStart)) {
			sForeViews.add(hadStart);
		}
	}

	public static void stopActivity(Activity hadStop) {
		if (sForeViews.contains(hadStop)) {
			sForeViews.remove(hadStop);
		}
	}

	public static void createActivity(Activity hadCreate) {
		if (!sAliveViews.contains(hadCreate)) {
			sAliveViews.add(hadCreate);
		}
	}

	public static void destroyActivity(Activity hadDestroy) {
		if (sAliveViews.contains(hadDestroy)) {
			sAliveViews.remove(hadDestroy);
		}
	}

	/**
	 * 根据类名获取存活的Activity，没有则返回null
	 */
	public static Activity getActivity(String clsName) {
		Activity ret = null;
		// The scan runs in creation order, so when several instances share the name the oldest
		// alive one is returned.
		for (Activity activity : sAliveViews) {
			String className = activity.getClass().getSimpleName();
			if (className.equals(clsName)) {
				ret = activity;
				break;
			}
		}
		return ret;
	}
}
