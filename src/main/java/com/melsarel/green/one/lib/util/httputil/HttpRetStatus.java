/*
 * Integer result codes for HTTP calls; RetStatus inherits them, and HttpTipUtil.getMessage
 * switches on them to pick a message for the user.
 */
package com.melsarel.green.one.lib.util.httputil;

/**
 * HttpRetStatus class
 * <p>Title: HttpRetStatus</p>
 * <p>Description: An HTTP service related information</p>
 */
public class HttpRetStatus {
	
	public static final int Success 		= 0;

	public static final int Fail 			= 1;

	public static final int NetFail 		= 2;


	public static final int ServiceFail 	= 3;


	public static final int SocketTimeOut	= 4;


	public static final int ServiceRetNull 	= 5;


	public static final int ServiceException = 6;


	public static final int DataParseFail 	= 7;
	
}
