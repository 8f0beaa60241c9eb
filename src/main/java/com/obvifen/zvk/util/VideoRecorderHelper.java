/*
 * Builds video names starting with "gwvideo": either a random UUID without dashes (32 hex digits)
 * or the current time as 14 digits in yyyyMMddHHmmss form.
 */
package com.obvifen.zvk.util;

import com.obvifen.base.commons.DateTimeUtil;

import java.util.UUID;

public class VideoRecorderHelper {

	private static final String VIDEO = "gwvideo";
	
	public static String generateVideoNameByUUID(){
		return VIDEO + UUID.randomUUID().toString().replaceAll("-", "");
	};
	
	public static String generateVideoNameByTime(){
		StringBuilder sb = new StringBuilder(VIDEO);
		sb.append(DateTimeUtil.getDateTimeByFormat("yyyyMMddHHmmss"));
		return sb.toString();
	}
}
