/*
 * Parses JSON into an instance of the given class with a new default Gson on each call.
 */
package com.melsarel.green.one.utils;

import com.google.gson.Gson;

/**
 * JSON 转对象
 */
public class GsonUtils {

	public static <T> T parser(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
