package com.obvifen.commons;

import android.content.Context;

import com.obvifen.lib.AppCoreSprite;

/**
 * xml 存储：与 com.lanveno.weike.util.SPUtil 共用同一份存储和读写方法，只补上 long 值的读取
 */
public class SPUtil extends com.lanveno.weike.util.SPUtil {

	/**
	 * long 值，没有时为 0
	 */
	public static long getlongValue(String key) {
		return AppCoreSprite.getApp()
				.getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE)
				.getLong(key, 0L);
	}
}
