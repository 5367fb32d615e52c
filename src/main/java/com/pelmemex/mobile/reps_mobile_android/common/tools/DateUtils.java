/*
 * Turns a yyyy-M-d H:m:s timestamp into a short label by comparing it with limits taken from the
 * current clock: the start of the year, the start of the month, the start of today, the start of
 * this hour and five minutes ago. Each limit helper builds a Calendar, formats it as text and
 * parses it back through the shared sdf, which leaves whole seconds. timeLogic tests the ranges
 * from oldest to newest and returns the format of the first one that fits. The static
 * SimpleDateFormat instances are shared by every caller of the class.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间日期格式化
 */
public class DateUtils {

    /**
     * Single-letter fields let parsing accept both padded and unpadded numbers, so both the output
     * of DATE_FORMAT_TILL_LONG and zero-padded strings parse.
     */
    private static final String DATE_FORMAT = "yyyy-M-d H:m:s";


    private static SimpleDateFormat DATE_FORMAT_TILL_MINUTE = new SimpleDateFormat("m分ss秒");

    private static SimpleDateFormat DATE_FORMAT_TILL_HOUR = new SimpleDateFormat("H时m分");

    private static SimpleDateFormat DATE_FORMAT_TILL_DAY = new SimpleDateFormat("d日 H时m分");

    private static SimpleDateFormat DATE_FORMAT_TILL_MONTH_DAY = new SimpleDateFormat("M月d日");

    private static SimpleDateFormat DATE_FORMAT_TILL_MONTH = new SimpleDateFormat("yyyy年M月");

    private static SimpleDateFormat DATE_FORMAT_TILL_YEAR_DAY = new SimpleDateFormat("yyyy-M-d");

    private static SimpleDateFormat DATE_FORMAT_TILL_LONG = new SimpleDateFormat("yyyy-M-d H:m:s");

    private static SimpleDateFormat DATE_FORMAT_TILL_DAY2 = new SimpleDateFormat("M月d日 HH:mm");
    private static SimpleDateFormat DATE_FORMAT_TILL_HOUR2 = new SimpleDateFormat("H:m");


    private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

    /**
     * 五分钟前的时间
     *
     * @return
     */
    private static long getMinute5Time() {
        // Moves the clock back five minutes; the format-and-parse round trip through sdf then
        // drops the milliseconds.
        Calendar calendar2 = Calendar.getInstance();
        Date date = new Date();
        calendar2.setTime(date);
        calendar2.add(Calendar.MINUTE, -5);//查找前五分钟内的

        String dateTime = sdf.format(calendar2.getTime());

        Date tmpDate = null;
        try {
            tmpDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long baseTime = tmpDate.getTime();
        return baseTime;
    }

    /**
     * 本小时开始的时间
     *
     * @return
     */
    private static long getHourStartTime() {
        // Calendar.set leaves the millisecond field unchanged, so the text round trip that follows
        // is what brings the value to the exact start of the hour.
        Calendar calendar2 = Calendar.getInstance();
        //将分和秒设为0
        calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
                calendar2.get(Calendar.DATE), calendar2.get(Calendar.HOUR_OF_DAY), 0, 0);

        String dateTime = DATE_FORMAT_TILL_LONG.format(calendar2.getTime());
        Date tmpDate = null;
        try {
            tmpDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long baseTime = tmpDate.getTime();
        return baseTime;
    }

    /**
     * 今天开始的时间
     *
     * @return
     */
    private static long getTodayStartTime() {
        // Same round trip as getHourStartTime, with the hour also set to zero, which gives local
        // midnight today.
        Calendar calendar2 = Calendar.getInstance();
        //将时 分和秒设为0
        calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
                calendar2.get(Calendar.DATE),0,0,0);

        String dateTime = DATE_FORMAT_TILL_LONG.format(calendar2.getTime());
        Date tmpDate = null;
        try {
            tmpDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long baseTime = tmpDate.getTime();
        return baseTime;
    }

    /**
     * 获取本月开始的时间
     *
     * @return
     */
    private static long getMonthStartTime() {
        // Calendar months are zero-based, and the current MONTH value is passed back unchanged;
        // only the day becomes 1 and the time becomes zero.
        Calendar calendar2 = Calendar.getInstance();
        //设为本月1日0时0分0秒
        calendar2.set(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
                1,0,0,0);

        String dateTime = DATE_FORMAT_TILL_LONG.format(calendar2.getTime());
        Date tmpDate = null;
        try {
            tmpDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long baseTime = tmpDate.getTime();
        return baseTime;
    }

    /**
     * 获取今年开始的时间
     *
     * @return
     */
    private static long getYearStartTime() {
        // Month index 0 is January, so the result is local midnight on the first day of the
        // current year.
        Calendar calendar2 = Calendar.getInstance();
        //设为今年1月1日0时0分0秒
        calendar2.set(calendar2.get(Calendar.YEAR), 0,
                1, 0, 0, 0);
        String dateTime = DATE_FORMAT_TILL_LONG.format(calendar2.getTime());
        Date tmpDate = null;
        try {
            tmpDate = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long baseTime = tmpDate.getTime();
        return baseTime;
    }

    /**
     * Returns an empty string for null and throws ParseException when sdate does not match the sdf
     * pattern. Otherwise: before this year gives yyyy-M-d, earlier this year gives M月d日, from the
     * start of this month up to five minutes ago gives M月d日 HH:mm, and anything later gives 刚刚.
     */
    public static String timeLogic(String sdate) throws ParseException {

        if (sdate == null) {
            return "";
        }
        String show = "";
        Calendar calendar = Calendar.getInstance();
        Date nowTime = new Date();
        calendar.setTime(nowTime);
        Date data = sdf.parse(sdate);
        long inputTime = data.getTime();
        if (Tools.isEmpty(sdate)) {
            return "";
        }
        if (Tools.isEmpty(sdate)) {
            return "";
        }
        // The limits are worked out again from the clock at every comparison rather than once per
        // call.
        if (inputTime < DateUtils.getYearStartTime()) {//今年以前的时间
            show = DATE_FORMAT_TILL_YEAR_DAY.format(data);
            return show;
        }

        if (inputTime >= DateUtils.getYearStartTime() && inputTime < DateUtils.getMonthStartTime()) {//今年开始至本月开始之间的时间
            show = DATE_FORMAT_TILL_MONTH_DAY.format(data);
            return show;
        }

        if (inputTime >= DateUtils.getMonthStartTime() && inputTime < DateUtils.getTodayStartTime()) {//本月开始的时间及今天的开始时间
            // This format is also used by the two following ranges, so every time from the start
            // of the month up to five minutes ago shows month, day and time.
            show = DATE_FORMAT_TILL_DAY2.format(data);
            return show;
        }
        if (inputTime >= DateUtils.getTodayStartTime() && inputTime < DateUtils.getHourStartTime()) {//今天开始的时间及本小时开始的时间
            show = DATE_FORMAT_TILL_DAY2.format(data);
            return show;
        }

        if (inputTime >= DateUtils.getHourStartTime() && inputTime < DateUtils.getMinute5Time()) {// 本小时开始至五分钟前的时间
            show = DATE_FORMAT_TILL_DAY2.format(data);
            return show;
        }
        // Timestamps in the future also land here and show as 刚刚.
        if (inputTime >= DateUtils.getMinute5Time()) { //五分钟以内的时间
            return "刚刚";
        }


        return "";

    }
}
