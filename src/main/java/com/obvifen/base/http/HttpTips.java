/*
 * Maps a failure to an error state and a localized message. It writes both into the RespObj, with
 * its data cleared, and returns the message; retObj may be null.
 */
package com.obvifen.base.http;

import android.content.Context;

import com.obvifen.base.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpTips {
	
	public static String getExceptionMessage(Context context, Exception e, RespObj retObj){
		int errorCode = 1;
		String messageId = context.getResources().getString(R.string.msg_http_error_unknown);
		// Order matters: the specific exceptions are all IOExceptions, so they must be tested
		// before the IOException fallback. Anything else keeps state 1.
		if(e instanceof SocketTimeoutException){
			errorCode = 4;
			messageId = context.getResources().getString(R.string.msg_http_error_socket_timeout);
		}
		else if(e instanceof UnknownHostException){
			errorCode = 5;
			messageId = context.getResources().getString(R.string.msg_http_error_hostname);
		}
		else if(e instanceof SocketException){
			errorCode = 2;
			messageId = context.getResources().getString(R.string.msg_http_error_connect);
		}
		else if(e instanceof IOException){
			errorCode = 7;
			messageId = context.getResources().getString(R.string.msg_http_error_parse);
		}
		
		if(retObj != null){
			retObj.setState(errorCode);
			retObj.setRespData(null);
			retObj.setMsg(messageId);
		}
		
		return messageId;
	}
	
	public static String getExceptionMessage(Context context, int errorCode, RespObj retObj){
		String messageId = context.getResources().getString(R.string.msg_http_error_unknown);
		switch (errorCode) {
		// Only -2, the offline code HttpHelper passes, has its own message. Other codes keep the
		// unknown text but are stored as given.
		case -2:
			messageId = context.getResources().getString(R.string.msg_http_error_network);
			break;
		}
		
		if(retObj != null){
			retObj.setState(errorCode);
			retObj.setRespData(null);
			retObj.setMsg(messageId);
		}
		
		return messageId;
	}
}
