/*
 * Wraps Gson so malformed JSON yields null rather than an exception; callers cast the result.
 */
package com.melsarel.answer.questions.utils.http;

import com.google.gson.Gson;

/**
 * JSON 转对象
 */
public class JsonUtils {

	/** 解析失败时返回 null */
	public static Object parseJson2Obj(String json, Class<?> clazz) {
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
