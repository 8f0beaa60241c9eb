/*
 * Formats the current time, or a given epoch-millisecond time, with a pattern. Each call uses a
 * fresh SimpleDateFormat in the default locale and time zone, and a bad pattern throws
 * IllegalArgumentException.
 */
package com.obvifen.micro.record.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/**
	 * 当前时间按 format 格式化，如 "yyyyMMddHHmmss"
	 */
	public static String getDateTimeByFormat(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 毫秒时间按 format 格式化
	 */
	public static String convertMillisTime2StringByFormat(long millis, String format) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}
}
