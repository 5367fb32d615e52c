/*
 * Reads the current date and time from a default-zone Calendar and formats dates. It converts
 * between Calendar's zero-based months and the one-based months that callers use.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期时间的取值与格式化。月份都从 1 开始。
 */
public class TimeUtils {

    /**
     * 按 pattern（如 "yyyy-MM-dd HH:mm:ss"）格式化当前时间
     */
    public static String getCurrentDate(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Month
        // and weekday names in the pattern follow the Chinese locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 24 小时制
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 某年某月（1-12）的天数
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so the current time of day or day of month cannot carry into
        // the chosen month.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar handles leap years: (2016, 2) gives 29 and (2017, 2) gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 格式化为 "yyyy-MM-dd"，月份 1-12，如 (2017, 3, 5) 得 "2017-03-05"
     */
    public static String getFormatDate(int year, int month, int day) {
        // Locale.US keeps ASCII digits whatever the device locale is. Values wider than the field
        // width are printed in full, not cut.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
