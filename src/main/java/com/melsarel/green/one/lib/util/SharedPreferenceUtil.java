/*
 * Stores and reads values in private SharedPreferences files. setIntValue writes to the inherited
 * INT_FILE_NAME file, and the other methods take the file name as an argument, so a value is only
 * read back through the same name it was written under.
 */
package com.melsarel.green.one.lib.util;

import android.content.Context;

/**
 * SharedPreferences（文件 share_data） 的存取：字符串、布尔、长整型、对象等来自 com.obvifen.base.commons.SharedPreferenceUtil，
 * 这里加上整型（文件 share_data_int）、按文件名存取和清空整个文件
 */
public class SharedPreferenceUtil extends com.obvifen.base.commons.SharedPreferenceUtil {

	public static void setIntValue(Context context, String key, int value) {
		// apply writes asynchronously, while the other setters here use commit, which blocks until
		// the value is written.
		context.getSharedPreferences(INT_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static void setStringValue(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setBooleanValue(Context context, String name, String key, boolean value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	/** 清空名为 name 的 SharedPreferences 文件 */
	public static void removeAll(Context context, String name) {
		// Clears every key in that one file; other preference files are untouched.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
