/*
 * Maps an HttpRetStatus result code to a short message in one of two languages, chosen by
 * LanguageUtil.getLanguage(). getMessage sends each known code to its own private helper. Each
 * helper starts from the Chinese text and replaces it with English only when the language value is
 * 2.
 */
package com.melsarel.green.one.lib.util.httputil;

import com.melsarel.green.one.lib.util.LanguageUtil;

public class HttpTipUtil {
	
	public static String getMessage(int key) {
		// Codes without a case, such as Fail (1) or any unknown value, fall to default and get
		// this empty string, never null.
		String message = "";
		// The language is read once, so the chosen helper gets the same value the switch was run
		// with.
		int language = LanguageUtil.getLanguage();
		
		switch (key) {
			case HttpRetStatus.Success: 
				message = getSuccessMessage(language);
				break;
				
			case HttpRetStatus.NetFail: 
				message = getNetFailMessage(language);
				break;
				
			case HttpRetStatus.ServiceException: 
				message = getServiceExceptionMessage(language);
				break;
				
			case HttpRetStatus.ServiceFail: 
				message = getServiceFailMessage(language);
				break;
				
			case HttpRetStatus.SocketTimeOut: 
				message = getSocketTimeoutMessage(language);
				break;
				
			case HttpRetStatus.ServiceRetNull: 
				message = getServiceRetNullMessage(language);
				break;
				
			case HttpRetStatus.DataParseFail: 
				message = getDataParseMessage(language);
				break;

			default:
				break;
		}
		
		return message;
	}

	private static String getDataParseMessage(int language) {
		String message = "数据解析失败！";
		if ( language == 2) {
			message = "Data Parse Fail!";
		}
		
		return message;
	}

	private static String getSuccessMessage(int language) {
		String message = "与服务器交互成功！";
		if ( language == 2) {
			message = "Success!";
		}
		
		return message;
	}

	private static String getServiceRetNullMessage(int language) {
		String message = "服务器返回数据为空！";
		if ( language == 2) {
			message = "The service returned value is null!";
		}
		
		return message;
	}

	private static String getServiceFailMessage(int language) {
		String message = "无法连接服务！";
		if ( language == 2) {
			message = "Unable to connect service!";
		}
		
		return message;
	}

	private static String getSocketTimeoutMessage(int language) {
		String message = "连接超时！";
		if ( language == 2) {
			message = "Socket timeout!";
		}
		
		return message;
	}

	private static String getServiceExceptionMessage(int language) {
		String message = "网络连接不可用，请稍后重试！";
		if ( language == 2) {
			message = "Network connection is unavailable!";
		}
		
		return message;
	}

	private static String getNetFailMessage(int language) {
		String message = "您的手机不存在网络连接，请进行网络连接的设置！";
		if ( language == 2) {
			// The English text here is the same as in getServiceExceptionMessage, so in English
			// NetFail and ServiceException show the same message.
			message = "Network connection is unavailable!";
		}
		
		return message;
	}
	
}
