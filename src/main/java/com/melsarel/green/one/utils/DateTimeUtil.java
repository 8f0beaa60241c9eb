/*
 * Converts between millisecond times, Date and text with SimpleDateFormat and a Chinese locale,
 * building a new formatter on each call.
 */
package com.melsarel.green.one.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串互转
 */
public class DateTimeUtil {

	public static String longToString(long time, String pattern) throws ParseException {
		return dateToString(new Date(time), pattern);
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 按 pattern 截取后的日期（如精确到秒） */
	public static Date longToDate(long time, String pattern) throws ParseException {
		// Formatting and then parsing drops whatever the pattern does not show, e.g. with
		// yyyy-MM-dd, 10:30 on a day becomes midnight of that day.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(longToString(time, pattern));
	}

	public static long stringToLong(String time, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
	}
}
