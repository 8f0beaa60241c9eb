package com.obvifen.base;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * 应用链中的一环（green.one BaseApplication → AnswerBaseApplication → 本类 → lib.BaseApplication）。
 * 声明 lib.BaseApplication 缺少的 getContext() 和打开的 Activity 列表，由 AnswerBaseApplication 实现；
 * getInstance() 返回同一个应用对象。
 */
public abstract class BaseApplication extends com.obvifen.lib.BaseApplication {

	public static BaseApplication getInstance() {
		return (BaseApplication) com.obvifen.lib.BaseApplication.getInstance();
	}

	public abstract Context getContext();

	public abstract void addActivity(Activity activity);

	public abstract void exit();

	public abstract Activity getLastActivity();

	public abstract List<Activity> getActivityAlive();

	public abstract void removeActivity(Activity activity);

	public abstract void removeActivity(String cls);
}
