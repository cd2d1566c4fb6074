/*
 * Formats dates, and turns a yyyy-MM-dd HH:mm:ss string into a relative Chinese label, returning
 * the input unchanged when it does not parse. Each call creates its own SimpleDateFormat, so no
 * formatter instance is shared between threads.
 */
package com.cysara.andbrickslib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * 毫秒时间戳按格式转字符串
     */
    public static String getDatebyLong(long millis, String pattern) {
        return formatDate2String(new Date(millis), pattern);
    }

    public static String formatDate2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成友好时间：刚刚、x分钟前、x小时前、昨天、x天前，更早显示日期
     */
    public static String getTimeFriendly(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(FULL, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        // Also true for future times, because their diff is negative.
        if (diff < minute) {
            return "刚刚";
        }
        if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        long day = 24 * 60 * minute;
        // The calendar day is checked only from here on: an item at least an hour old but after
        // local midnight shows whole hours, e.g. 150 minutes gives 2小时前.
        if (date.getTime() >= dayStart) {
            return diff / (60 * minute) + "小时前";
        }
        if (date.getTime() >= dayStart - day) {
            return "昨天";
        }
        // Counts whole days back from midnight, plus one. Noon on the day before yesterday is 1.5
        // days back, which becomes 1 after integer division and then 2, giving 2天前. Beyond 7 days
        // the date itself is shown.
        long days = (dayStart - date.getTime()) / day + 1;
        if (days <= 7) {
            return days + "天前";
        }
        return formatDate2String(date, "yyyy-MM-dd");
    }
}
