/*
 * Reads the JSON envelope held in RespObj bodies. It offers status checks on decoded maps and
 * extraction of content, ret/msg and status/error/content into maps with defaults. It also
 * provides typed field readers that tolerate a null object or missing key. The field-name
 * constants are the keys those readers use. In the three message methods, parsing errors are
 * caught and printed and the defaults are kept, so callers get a value rather than an exception.
 */
package com.obvifen.base.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvifen.base.commons.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Http Response Handler
 */
public class HttpRespStatus extends RespStatus{
	public static final String RESULT = "ret";
	public static final String MESSAGE = "msg";
	public static final String MSG = "message";
	public static final String STATUS = "status";
	public static final String ERROR = "error";
	public static final String CONTENT = "content";
	public static final String LIST = "list";
	public static final String TOKEN = "token";
	
	public static final String CTL = "ctl";
	public static final String TCH = "tch";
	public static final String APPID = "appId";
	public static final String ACCESSTOKEN = "accessToken";
	public static final String LOGINTOKEN = "loginToken";
	public static final String LOCKED_SCREEN_RIGHT = "lockedScreenRight";
	public static final String LOCATION_RIGHT = "locationRight";
	public static final String PLAYLOGID = "playLogId";
	public static final String MASTERCLZS = "masterClzs";
	
	public static final String FILEID = "fileId";
	
	
	public static boolean isServerSuccess(Map<String, Object> decodeResult){
		if(decodeResult != null && decodeResult.containsKey(STATUS)){
			// Case-insensitive, so status ok or OK both count; a missing key gives false.
			return decodeResult.get(STATUS).toString().equalsIgnoreCase("OK");
		}
		else {
			return false;
		}
	}

	public static int getServerCode(Map<String, Object> decodeResult){
		if(decodeResult != null && decodeResult.containsKey(RESULT)){
			// The ret value is parsed as text with -1 as the fallback; a missing key also gives
			// -1.
			return StringUtil.stringToInt(decodeResult.get(RESULT).toString(), -1);
		}
		else {
			return -1;
		}
	}
	
	public static boolean isRespSuccess(RespObj retObj) {
		int code = retObj.getState();
		// 0 is HttpHelper's CALLBACK_SUCCESS state and 200 is the HTTP OK code.
		return code == 200 || code == 0;
	}
	
	public String getServerContent(RespObj retObj){
		String content = "";
		try {
			// With no body the message is used, so failures yield their error text. Otherwise the
			// content field is returned, or an empty string if parsing fails.
			if (retObj.getObj() == null) {
				content = (StringUtil.isEmpty(retObj.getMsg())) ? "" : retObj.getMsg();
			} 
			else {
				content = getAsString(JsonUtil.getJsonObj(retObj.getObj().toString()), CONTENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
	
	public Map<String, Object> simpleMessage(RespObj retObj){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Defaults survive only for fields not yet overwritten. If ret is not an int, getAsInt
		// throws and both defaults remain; a missing ret gives -1.
		resultMap.put(RESULT, 1);
		resultMap.put(MESSAGE, "Unknown Error");
		try {
			JsonObject json = JsonUtil.getJsonObj(retObj.getObj().toString());
			resultMap.put(RESULT, getAsInt(json, RESULT));
			resultMap.put(MESSAGE, getAsString(json, MESSAGE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultMap;
	}

	public Map<String, Object> shortMessage(RespObj retObj){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Once the body parses, missing fields become empty strings, e.g. no status key yields an
		// empty string rather than FAIL.
		resultMap.put(STATUS, "FAIL");
		resultMap.put(ERROR, "Unknown Error");
		resultMap.put(CONTENT, "");
		try {
			JsonObject json = JsonUtil.getJsonObj(retObj.getObj().toString());
			resultMap.put(STATUS, getAsString(json, STATUS));
			resultMap.put(CONTENT, getAsString(json, CONTENT));
			resultMap.put(ERROR, getAsString(json, ERROR));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultMap;
	}
	
	public static String getAsString(JsonObject jsonObject, String field){
		if(jsonObject == null) return "";
		JsonElement jElement = jsonObject.get(field);
		String str = "";
		if(jElement == null || jElement.isJsonNull()){
			str = "";
		}
		else if(jElement.isJsonPrimitive()){
			str = jElement.getAsString();
		}
		else {
			str = jElement.toString();
		}
		return str;
	}

	public long getAsLong(JsonObject jsonObject, String field){
		if(jsonObject == null) return 0;
		JsonElement jElement = jsonObject.get(field);
		long str = 0L;
		if(jElement == null || jElement.isJsonNull()){
			str = 0L;
		}
		else {
			// Values Gson cannot convert to long throw to the caller.
			str = jElement.getAsLong();
		}
		return str;
	}
	
	public int getAsInt(JsonObject jsonObject, String field){
		// -1 marks a missing object, a missing key or JSON null.
		if(jsonObject == null) return -1;
		JsonElement jElement = jsonObject.get(field);
		int str = -1;
		if(jElement == null || jElement.isJsonNull()){
			str = -1;
		}
		else {
			str = jElement.getAsInt();
		}
		return str;
	}

	public boolean getAsBoolean(JsonObject jsonObject, String field){
		if(jsonObject == null) return false;
		JsonElement jElement = jsonObject.get(field);
		boolean str = false;
		// A missing key or JSON null gives false.
		if(jElement == null || jElement.isJsonNull()){
			str = false;
		}
		else {
			str = jElement.getAsBoolean();
		}
		return str;
	}
}
