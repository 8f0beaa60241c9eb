package com.obvifen.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用链中的一环（green.one BaseApplication → AnswerBaseApplication → 本类 → lib.BaseApplication）。
 * 补上 lib.BaseApplication 缺少的 getContext() 和打开的 Activity 列表（AnswerBaseApplication 另有自己的实现）；
 * getInstance() 返回同一个应用对象。
 */
public class BaseApplication extends com.obvifen.lib.BaseApplication {

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return (BaseApplication) com.obvifen.lib.BaseApplication.getInstance();
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public void addActivity(Activity activity) {
		mActivities.remove(activity);
		mActivities.add(activity);
	}

	/** 结束并清空所有 Activity */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}

	/** 最近加入的 Activity，没有时为 null */
	public Activity getLastActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	public List<Activity> getActivityAlive() {
		return mActivities;
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/** 删除并结束类名包含 cls 的第一个 Activity */
	public void removeActivity(String cls) {
		for (Activity activity : mActivities) {
			if (activity.getClass().getName().contains(cls)) {
				mActivities.remove(activity);
				activity.finish();
				return;
			}
		}
	}
}
