/*
 * Static shortcut that returns the object from BaseApplication.getInstance, typed as a plain
 * Application.
 */
package com.obvifen.base;

import android.app.Application;

/**
 * base 模块取当前应用对象的入口
 */
public class AppSprite {

	public static Application getCurApplicaiton() {
		return BaseApplication.getInstance();
	}
}
