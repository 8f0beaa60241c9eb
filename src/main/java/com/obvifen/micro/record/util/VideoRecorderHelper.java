/*
 * Builds video names from a fixed prefix plus either a timestamp to the second or a UUID with its
 * hyphens removed.
 */
package com.obvifen.micro.record.util;

import java.util.UUID;

public class VideoRecorderHelper {

	private static final String VIDEO = "gwvideo";
	
	/**
	 * Names made within the same second are equal; the UUID form does not share this.
	 */
	public static String generateVideoNameByTime(){
		return VIDEO + DateTimeUtil.getDateTimeByFormat("yyyyMMddHHmmss");
	}
	
	public static String generateVideoNameByUUID(){
		return VIDEO + UUID.randomUUID().toString().replaceAll("-", "");
	}
}
