/*
 * Formats millisecond timestamps in the default time zone and locale, and parses date strings back
 * to milliseconds.
 */
package com.lanmenex.siweike.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳（毫秒）
 */
public class DateUtils {

    /** 时间戳转日期 yyyy-MM-dd */
    public static String stampToDate(String stamp) {
        // A new formatter is made on each call because SimpleDateFormat keeps state and is not
        // thread-safe; a stamp that is not a number throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(stamp)));
    }

    /** 时间戳转时间 HH:mm:ss */
    public static String stampToTime(String stamp) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(stamp)));
    }

    /** 当前日期时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentData() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** 按 format 把日期串转为时间戳，无法解析时返回 0 */
    public static long dataToTimestamp(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | IllegalArgumentException e) {
            Logger.e("dataToTimestamp: " + e);
            return 0;
        }
    }
}
