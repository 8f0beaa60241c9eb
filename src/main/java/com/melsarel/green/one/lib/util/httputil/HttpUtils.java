package com.melsarel.green.one.lib.util.httputil;

import android.content.Context;

import java.util.Map;

/**
 * HttpUtils class
 * <p>Title: HttpUtils</p>
 * <p>Description: HTTP connection services unified package.</p>
 */
public class HttpUtils extends  BaseHttpUtils {
	
	/**
	 * Method description: loads the stored crypt key and token, then connects.
	 */
	public static RetObj conn( String url, Map<String, Object> params,
			Context context, int connectionType, 
			int connectTimeout, int readTimeout, int retryCount, String requestMethod) {

		// A static method can only assign static fields, so these inherited values are shared by
		// all callers and reloaded from storage on every call before baseConn uses them.
		passwordCryptkey = ConstantSharedPreference.getPasswordCryptkey(context);
		token = ConstantSharedPreference.getTokenStringValue(context);
		RetObj obj = baseConn( url, params,
				context, connectionType, connectTimeout, readTimeout, retryCount, requestMethod, passwordCryptkey, token);
		
		return obj;
	}
	
}
