/*
 * Formats epoch milliseconds as a yyyy-MM-dd date in the device's default time zone.
 */
package com.melsarel.green.one.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间转字符串
 */
public class DateTimeUtil {

	public static String convertMillisTime2String(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}
}
