/*
 * Adds formatting helpers on top of the library DateUtil; each builds a new Calendar or
 * SimpleDateFormat per call, in the default time zone.
 */
package com.melsarel.answer.questions.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 与 com.melsarel.green.one.lib.util.DateUtil 同一个类，另有答疑页面用的几种显示
 */
public class DateUtil extends com.melsarel.green.one.lib.util.DateUtil {

	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 上午 / 下午 */
	public static String getAM_PM(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午";
	}

	/** 星期几：prefix 加 一…日，如 “周一” */
	public static String getWeekString(Date date, String prefix) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes the string that
		// starts with 日; Wednesday gives 4 - 1 = 3, the character 三.
		return prefix + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/** 月-日，如 03-08 */
	public static String getDay(Date date) {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
	}
}
