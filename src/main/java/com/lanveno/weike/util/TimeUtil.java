/*
 * Formats a millisecond count as minutes and seconds; minutes do not wrap, so 3,725,000 ms gives
 * 62:05.
 */
package com.lanveno.weike.util;

/**
 * 播放时间的显示
 */
public class TimeUtil {

	/** 毫秒数显示为 分:秒（两位），如 125000 → 02:05 */
	public static String getTime(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
