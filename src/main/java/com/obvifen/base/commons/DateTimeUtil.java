/*
 * Formatting and parsing helpers. Each call builds a new SimpleDateFormat with the default locale
 * and time zone, and relative-date helpers are built on Calendar.getInstance. A ParseException
 * becomes null, or 0 in transDateM. getTimestampString chooses between four display forms by
 * comparing the year and the day of year with now.
 */
package com.obvifen.base.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateTimeUtil {
	private static final String FORMAT_DAY = "yyyy-MM-dd";
	private static final String FORMAT_HMS = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	public static long getCurrentLongTime() {
		return System.currentTimeMillis();
	}

	public static String getNowTime(String format) {
		return format(new Date(), format);
	}

	public static String getDateTimeByFormat(String format) {
		return format(new Date(), format);
	}

	public static String convertMillisTime2StringByFormat(long millis, String format) {
		return format(new Date(millis), format);
	}

	public static String convertDateToString(Date date, String format) {
		return format(date, format);
	}

	public static String dateConvertDateString(Date date) {
		return format(date, FORMAT_DAY);
	}

	public static String dateConvertTimeString2(Date date) {
		return format(date, "HH:mm");
	}

	/**
	 * 消息时间：今天显示 HH:mm，昨天显示 "昨天 HH:mm"，今年显示 MM-dd HH:mm，更早显示 yyyy-MM-dd
	 */
	public static String getTimestampString(long millis, String format) {
		// A non-null format skips the relative rules completely.
		if (format != null) {
			return format(new Date(millis), format);
		}
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		// A time in any other year, past or future, shows only the date.
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			return format(time.getTime(), FORMAT_DAY);
		}
		// The day-of-year difference within the same year: yesterday gives 1, while a later day
		// this year gives a negative number and falls through to MM-dd HH:mm. The last day of a
		// year, seen on the first day of the next, shows the full date rather than 昨天, because the
		// years differ.
		int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return format(time.getTime(), "HH:mm");
		} else if (days == 1) {
			return "昨天 " + format(time.getTime(), "HH:mm");
		}
		return format(time.getTime(), "MM-dd HH:mm");
	}

	public static String getTimestampString(long millis) {
		return getTimestampString(millis, null);
	}

	/**
	 * 两个时间是否在同一年的同一月
	 */
	public static boolean compareMonth(long millis1, long millis2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(millis1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(millis2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	public static String getYearMonth(long millis) {
		return format(new Date(millis), "yyyy年MM月");
	}

	/**
	 * 解析 yyyy-MM-dd
	 */
	public static Date pinTimeDay(String date) {
		return parse(date, FORMAT_DAY);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss
	 */
	public static Date pinTimeHMS(String date) {
		return parse(date, FORMAT_HMS);
	}

	public static int getThisYear(Date date) {
		return field(date, Calendar.YEAR);
	}

	/**
	 * 月份，1–12
	 */
	public static int getThisMonth(Date date) {
		// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
		return field(date, Calendar.MONTH) + 1;
	}

	public static int getThisDay(Date date) {
		return field(date, Calendar.DAY_OF_MONTH);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm，返回毫秒；解析失败返回 0
	 */
	public static long transDateM(String date) {
		Date d = parse(date, FORMAT_YMDHM);
		// 0 stands both for a parse failure and for the epoch itself.
		return d == null ? 0 : d.getTime();
	}

	/**
	 * 结束时间是否比开始时间晚至少 seconds 秒
	 */
	public static boolean offTimeInterval(long beginMillis, long endMillis, long seconds) {
		// Seconds are converted to milliseconds: begin 1000, end 4000 and seconds 3 give 3000 ≥
		// 3000, which is true.
		return endMillis - beginMillis >= seconds * 1000;
	}

	/**
	 * 一周前的日期（yyyy-MM-dd）
	 */
	public static String lastWeek() {
		return before(Calendar.DAY_OF_MONTH, 7);
	}

	public static String lastMonth() {
		return before(Calendar.MONTH, 1);
	}

	public static String lastThreeMonth() {
		return before(Calendar.MONTH, 3);
	}

	private static String before(int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day: going back one month from a 31st into a 30-day month lands
		// on the 30th.
		calendar.add(field, -amount);
		return format(calendar.getTime(), FORMAT_DAY);
	}

	private static int field(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}

	private static String format(Date date, String format) {
		// SimpleDateFormat isn't thread-safe, so a fresh one per call avoids any sharing; a null
		// date throws.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	private static Date parse(String date, String format) {
		try {
			// Parsing is lenient by default, so out-of-range fields roll over instead of failing.
			// A null string throws instead of returning null.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
