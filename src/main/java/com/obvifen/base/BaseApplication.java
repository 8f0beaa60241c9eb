package com.obvifen.base;

import android.content.Context;

/**
 * 应用链中的一环（green.one BaseApplication → AnswerBaseApplication → 本类 → lib.BaseApplication）。
 * 只补上 lib.BaseApplication 缺少的 getContext()；getInstance() 返回同一个应用对象。
 */
public class BaseApplication extends com.obvifen.lib.BaseApplication {

	public static BaseApplication getInstance() {
		return (BaseApplication) com.obvifen.lib.BaseApplication.getInstance();
	}

	public static Context getContext() {
		return getInstance().getApplicationContext();
	}
}
