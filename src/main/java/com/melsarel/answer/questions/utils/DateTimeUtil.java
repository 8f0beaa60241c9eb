/*
 * Adds a formatter turning epoch milliseconds into text with any SimpleDateFormat pattern, using
 * the China locale and the device's default time zone.
 */
package com.melsarel.answer.questions.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 与 com.melsarel.green.one.lib.util.DateTimeUtil 同一个类
 */
public class DateTimeUtil extends com.melsarel.green.one.lib.util.DateTimeUtil {

	public static String convertMillisTime2StringByFormat(long millis, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
	}
}
