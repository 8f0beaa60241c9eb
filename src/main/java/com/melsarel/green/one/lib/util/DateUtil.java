/*
 * Formats epoch milliseconds with SimpleDateFormat in the default time zone, and every formatting
 * method goes through the private format helper. The relative formatters compare the time's year
 * and day of year with the current clock to pick a shorter pattern. A non-empty pattern argument
 * overrides that choice. The file also tests whether two times are close and computes an age from
 * a birth date string.
 */
package com.melsarel.green.one.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * Creates a new SimpleDateFormat per call, so no formatter instance is shared between threads.
	 */
	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static String formatDate(long time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String formatDateAndTime(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** time 为毫秒数的字符串 */
	public static String formatDateTime(String time, String pattern) {
		// Long.parseLong throws NumberFormatException for null or non-numeric text.
		return format(Long.parseLong(time), pattern);
	}

	/** 按 pattern 格式化；pattern 为空时今天显示时分，今年显示月日，否则显示年月日 */
	public static String formatDate4Long(long time, String pattern) {
		if (!StringUtil.isEmpty(pattern)) return format(time, pattern);
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Another year shows the full date; the same year on another day shows month-day; the same
		// day shows only hours and minutes.
		if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) return format(time, "yyyy-MM-dd");
		if (now.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)) return format(time, "MM-dd");
		return format(time, "HH:mm");
	}

	/** 作业截止时间 */
	public static String formatDate4Remind(long time, String pattern) {
		return format(time, StringUtil.isEmpty(pattern) ? "MM月dd日 HH:mm" : pattern);
	}

	/** 作业列表头的布置时间 */
	public static String formatDate4HomeworkHead(long time, String pattern) {
		return format(time, StringUtil.isEmpty(pattern) ? "yyyy年MM月dd日" : pattern);
	}

	/** 聊天时间：今天显示时分，昨天显示“昨天 时分”，其余显示月日时分 */
	public static String getTimestampString(long time, String pattern) {
		if (!StringUtil.isEmpty(pattern)) return format(time, pattern);
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			// days is today's day of year minus the message's, so 0 is today and 1 is yesterday.
			// Later times in the same year give negative values and fall to the month-day form.
			int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
			if (days == 0) return format(time, "HH:mm");
			if (days == 1) return "昨天 " + format(time, "HH:mm");
			return format(time, "M月d日 HH:mm");
		}
		return format(time, "yyyy年M月d日 HH:mm");
	}

	/** 两条消息相隔不到 30 秒 */
	public static boolean isCloseEnough(long time1, long time2) {
		// The window is 30000 ms; gaps of exactly 30 s are not close enough.
		return Math.abs(time1 - time2) < 30 * 1000;
	}

	/** 按出生日期计算周岁；解析失败返回 0 */
	public static int getCurrentAgeByBirthdate(String birthday, String pattern) {
		try {
			Date birth = new SimpleDateFormat(pattern, Locale.CHINA).parse(birthday);
			Calendar b = Calendar.getInstance();
			b.setTime(birth);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			// The year difference is lowered by one while this year's birthday has not come yet: a
			// difference of 24 with today one day before the birthday gives 23.
			if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) age--;
			// A birth date in the future would give a negative age, which is raised to 0; a parse
			// failure or null input also ends in 0 through the catch.
			return Math.max(age, 0);
		} catch (Exception e) {
			return 0;
		}
	}
}
