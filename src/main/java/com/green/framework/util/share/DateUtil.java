package com.green.framework.util.share;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static Date now() {
		return new Date();
	}

	/**
	 * Parses str with the pattern; null when str is null or does not match.
	 */
	public static Date getDate(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (Exception e) {
			return null;
		}
	}
}
