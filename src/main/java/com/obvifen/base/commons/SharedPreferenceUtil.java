/*
 * Reads and writes app preferences in the private "share_data" file, except getInt, which reads
 * the separate file named by INT_FILE_NAME. setObject stores a Java-serialized object as Base64
 * text under a string key, and getObject rebuilds it, so both sides need the same class.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用的 SharedPreferences 读写；对象以 Java 序列化后的 Base64 文本保存
 */
public class SharedPreferenceUtil {
	private static final String FILE_NAME = "share_data";
	/**
	 * 整型值另存一个文件：只有旧版代码写整型，而两代代码在同一个键下存不同的值
	 * （如 "user_type"：旧版的答疑标志为整型，新版的角色为字符串），各自读到自己写的值
	 */
	protected static final String INT_FILE_NAME = "share_data_int";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		// apply updates memory at once and writes to disk asynchronously, so a following get
		// already sees the new value.
		sp(context).edit().putString(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void setLongValue(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return context.getSharedPreferences(INT_FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).apply();
	}

	/**
	 * object 须可序列化；保存失败时不改动原值
	 */
	public static void setObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			// Base64 with NO_WRAP matches the flags used to decode in getObject.
			setStringValue(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有保存过或读取失败时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getObject(Context context, String key) {
		String str = getString(context, key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			// The cast is unchecked: a stored object of another type fails only where the caller
			// uses the result, not here.
			T object = (T) ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			// A missing class, an incompatible serialVersionUID or corrupt text all end here and
			// give null.
			e.printStackTrace();
			return null;
		}
	}
}
