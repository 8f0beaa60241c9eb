/*
 * Formats the exam timer's seconds as text.
 */
package com.ixnevel.mockexam.utils;

/**
 * 考试计时的显示
 */
public class DateUtils {

    /** 秒数显示为 分:秒，如 65 → 01:05 */
    public static String TPTime(double seconds) {
        // Rounds up and clamps negatives to zero: 64.2 gives 01:05 and -3 gives 00:00.
        long s = (long) Math.ceil(Math.max(seconds, 0));
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
