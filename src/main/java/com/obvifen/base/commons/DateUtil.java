/*
 * Converts between Date and text with a new SimpleDateFormat in the default locale on each call,
 * so the methods share no state. A null date formats as "" and null or unparseable text gives
 * null. addDay and isBefore work on Date values directly and need non-null arguments.
 */
package com.obvifen.base.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与文本的转换
 */
public class DateUtil {
	/**
	 * Pattern used by the one-argument date2Str and str2Date; HH is the 00–23 hour, so text with a
	 * 12-hour clock and no marker parses to the wrong time or fails.
	 */
	public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	public static String getCurDateStr(String format) {
		return date2Str(new Date(), format);
	}

	public static String date2Str(Date date) {
		return date2Str(date, FORMAT_FULL);
	}

	public static String date2Str(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 按 FORMAT_FULL 解析
	 */
	public static Date str2Date(String str) {
		return str2Date(str, FORMAT_FULL);
	}

	/**
	 * 解析失败返回 null
	 */
	public static Date str2Date(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Adds calendar days in the default time zone; negative days go backwards, and month and year
	 * boundaries roll over.
	 */
	public static Date addDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * date 是否早于 when
	 */
	public static boolean isBefore(Date date, Date when) {
		return date.before(when);
	}
}
