/*
 * Parses a JSON string into the given Type with a new Gson per call; a null string returns null
 * without reaching Gson.
 */
package com.melsarel.green.one.lib.util.httputil;

import com.google.gson.Gson;
import com.obvifen.base.http.JsonUtil;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转：与 com.obvifen.base.http.JsonUtil 同一个类
 */
public class JsonUtils extends JsonUtil {

	public static Object parseJson2Object(String jsonString, Type type) {
		if (jsonString == null)
			return null;
		return new Gson().fromJson(jsonString, type);
	}
}
