/*
 * Static Gson helpers for reading one key, parsing text into JsonObject or typed objects,
 * serializing objects and reading integer arrays. Several return null on null input or caught
 * errors. getJsonObj has no guard and throws on malformed or non-object text, so its callers
 * catch.
 */
package com.obvifen.base.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil extends RespObj {
	private static final String Tag = JsonUtil.class.getSimpleName();
	
	public static String getJsonValue(String jsonValue, String key) {
		if (jsonValue == null) return null;

		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = null;
		try {
			// The cast fails for non-object JSON such as an array; that exception is caught and
			// gives null.
			jsonObject = (JsonObject) jsonParser.parse(jsonValue);
			if(jsonObject == null) return null;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if(jsonObject == null) return null;
		JsonElement jsonElement = jsonObject.get(key);
		if(jsonElement == null) return null;
		if(jsonElement.isJsonNull()) return null;
		
		// Missing keys and JSON null give null; otherwise Gson's string view of the element is
		// returned.
		return jsonElement.getAsString();
	}

	public static JsonObject getJsonObj(String jsonString) {
		JsonParser parser = new JsonParser();
		return parser.parse(jsonString).getAsJsonObject();
	}

	public static <T> T parseJson2Obj(String jsonString, Class<T> classOfT) {
		if (jsonString == null)
			return null;
		Gson gson = new Gson();
		return gson.fromJson(jsonString, classOfT);
	}

	public static String parseObj2Json(Object object) {
		if (object == null)
			return null;
		try {
			Gson gson = new Gson();
			String json = gson.toJson(object);
			// Logs the full JSON at debug level, including request parameters passed from
			// HttpHelper.
			Log.d(Tag, "Json Result: " + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A serialization failure gives an empty string, unlike null input, which gives null.
		return "";
	}
	
	public static Object[] parseJson2IntegerArray(String json){
		List<Integer> list = new ArrayList<Integer>();
		JsonReader reader = new JsonReader(new StringReader(json));
		try {
			// Expects a top-level array of ints, e.g. [1,2] gives 1 and 2 boxed as Integer.
			// Malformed JSON surfaces as an IOException and gives null.
			reader.beginArray();
			while(reader.hasNext()){
				list.add(reader.nextInt());
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return list.toArray();
	}

	public static void main(String[] args) {
		String jstr = "{\"data\":[{\"idName\":\"001\"},{\"id\":\"002\"}]}";
		System.out.println(getJsonValue(jstr, "data"));
	}
}
