/*
 * Turns a server reply held in a RetObj into a result map. RetStatus.simpleMessage fills "ret" and
 * "msg". The body is parsed with JsonUtils into the requested Type, and stored under the caller's
 * key, only when "ret" equals 0. The static helpers test a map for success or for a non-null
 * entry, and choose a failure message in which a local text for some codes replaces the server's
 * "msg".
 */
package com.melsarel.green.one.lib.util.httputil;

import android.content.Context;

import com.melsarel.green.one.lib.util.LLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * ReflectTypeJsonParse class
 * <p>Title: ReflectTypeJsonParse</p>
 */
public class ReflectTypeJsonParse extends RetStatus{
	
	private static final String TAG = "ReflectTypeJsonParse";
	
	/**
	 * Abstract method description: analytical data returned by the server
	 * @param obj server returns the data
	 * @param reflectType seek object type
	 * @param key find the object corresponding to the key
	 * @return data object Map
	 */
	protected Map<String, Object> abstractJsonParse( RetObj obj, Type reflectType, String key ) {
		// With no body, the caller gets an empty map, so getAccessResult on it is false.
		Map<String, Object> result = new HashMap<String, Object>();
		if( obj.getObj() == null ) {
			return result;
		}
		try{
			LLog.d(TAG, obj.getObj().toString());
			//analysis of the main body of information
			result = this.simpleMessage(obj);
			// On a failed code, the map keeps the server's code and message but holds no parsed
			// object.
			if ( !getAccessResult(result) ){
				return result;
			}
			if( reflectType != null ){
				Object backObj = JsonUtils.parseJson2Object(obj.getObj().toString(), reflectType);
				result.put(key, backObj);
			}
		}catch( Exception e ) {
			// Any exception is only printed, and the map is returned with whatever entries were
			// already put.
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean getAccessResult( Map<String, Object> result ) {
		boolean accessResult = false;
		
		if (result != null) {
			if ( result.containsKey("ret") ) {
				// equals(0) matches only a boxed Integer; simpleMessage stores an int, which boxes
				// to Integer, so a server "ret" of 0 passes.
				if (result.get("ret").equals(0)){
					accessResult = true;
				} else {
					accessResult = false;
				}
			} else {
				accessResult = false;
			}
		}
		
		return accessResult;
	}
	
	public static boolean getAccessResult(Map<String, Object> result, String key) {
		boolean accessResult = false;

		if (result != null) {
			if ( result.containsKey(key) && result.get(key) != null) {
				accessResult = true;
			} else {
				accessResult = false;
			}
		}

		return accessResult;
	}
	
	public static String localizeServerMessage(Context context, Map<String, Object> result) {
		String message = null;
		
		// On success there is no message to show, so the result is null.
		if( ReflectTypeJsonParse.getAccessResult(result) ) {
			return message;
		}
		
		if( ReflectTypeJsonParse.getAccessResult(result, "msg") ) {
			message = result.get("msg").toString();
		}
		
		int errorCode = Integer.parseInt(result.get("ret").toString());
		// A local text overrides the server's msg. For example, ret -41 gives the local text even
		// when msg is present, while ret -5 keeps msg, or null if msg is missing.
		String errorCodeMessage = getLocalMessage(context, errorCode);
		if (errorCodeMessage != null) {
			message = errorCodeMessage;
		}
		
		return message;
	}

	private static String getLocalMessage(Context context, int errorCode) {
		String message = null;
		
		switch (errorCode) {
			case -37:
				message = "没有记录";
				break;

			case -41:
				message = "记录已经存在";
				break;

			default:
				break;
		}
		
		return message;
	}
}
