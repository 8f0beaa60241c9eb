package com.melsarel.green.one.lib.util.httputil;

import android.content.Context;

import com.melsarel.green.one.lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RetStatus class
 * <p>Title: RetStatus</p>
 * <p>Description: HTTP return data analysis tools kit (unified micro-server response agreement parser)</p>
 */
public class RetStatus extends HttpRetStatus {
	
	public static final String MESSAGE = "msg";
	
	public static final String RESULT = "ret";
	
	public static final class ServiceFailCode {
		
		public static final int UNKNOW = -1;
		
	}
	
	/**
	 * Method description:HttpConnction obj abnormal information
	 * @param obj
	 * @return result Map<String, Object>
	 */
	public Map<String, Object> exceptionMessage( RetObj obj ){
		// Builds the same ret/msg shape from the connection's own state, so callers can check it
		// like a server reply.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(RESULT, obj.getState());
		result.put(MESSAGE, obj.getMsg());
		return result;
	}
	
	/**
	 * Method description:Http access to information analysis
	 * @param obj
	 * @return result Map<String, Object>
	 */
	public Map<String, Object> simpleMessage( RetObj obj ){
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// A body that is not a JSON object is caught and gives an empty map, which counts as
			// failure.
			JSONObject jsonObject = new JSONObject( obj.getObj().toString() );
			// A missing or null ret defaults to 1, the same value as Fail.
			int resultCode = 1;
			if ( !jsonObject.isNull(RESULT) ) {

				resultCode = jsonObject.getInt(RESULT);
			}
			
			result.put(RESULT, resultCode);
			
			// Code -1 replaces any server message with a fixed local one.
			if (resultCode == ServiceFailCode.UNKNOW) {
				result.put(MESSAGE, "操作失败");
			} else if ( !jsonObject.isNull(MESSAGE)) {
				String messageString = jsonObject.getString(MESSAGE);
				result.put(MESSAGE, messageString);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return result;
	}
	
	public static boolean isAccessServiceSucess( Map<String, Object> resultMap ) {
		return (getServiceCode( resultMap ) == Success);
	}
	
	/**
	 * 100 is returned for a null map or a missing ret and is passed as stringToInt's default;
	 * since 100 is not Success, such maps count as failures.
	 */
	public static int getServiceCode( Map<String, Object> resultMap ) {
		
		if ( resultMap != null && resultMap.get(RetStatus.RESULT) != null) {
			
			return StringUtil.stringToInt( resultMap.get(RetStatus.RESULT).toString(), 100 );
			
		} else {
			
			return 100;
		}
	}
	
	/**
	 * Method description:Returns the information
	 * @param context
	 * @param code
	 * @param message
	 * @return result String
	 */
	public String getSimpleJsonString( Context context, int code, String message ){
		// Produces the ret/msg JSON shape that simpleMessage reads.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(RESULT, code);
		result.put(MESSAGE, message);
		return JsonUtils.parseObj2Json( result );
	}

	
}
