/*
 * Formats dates as fourteen-digit yyyyMMddHHmmss timestamps through one shared formatter, using
 * the current time when no date is given.
 */
package com.synovan.videorecorder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateTimeUtil {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    public static String getSimpleDate() {
        return getSimpleDate(new Date());
    }
    
    public static String getSimpleDate(Date date) {
        return dateFormat.format(date);
    }
}
