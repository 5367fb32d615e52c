/*
 * Turns date strings and millisecond values into display strings. The methods that format directly
 * build a new SimpleDateFormat on each call. The relative-time variants hand off to
 * DateUtils.timeLogic, and formatDateStrings first writes the milliseconds in a pattern that
 * method can parse. A parse failure is printed and returns an empty string instead of throwing.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间帮助类
 *
 */
public class DateHelper {

    /**
     * 转换日期格式
     */
    public static String formatPartDateString(String timeStr) {
        //timeStr  yyyyMMdd     输出   yyyy-MM-dd
        String datetime = "";
        try {
            // An empty input skips parsing and returns the initial empty string; otherwise an
            // eight-digit yyyyMMdd value comes back with dashes between year, month and day.
            if (!Tools.isEmpty(timeStr)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat simplePartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date timeDate = simpleDateFormat.parse(timeStr);
                datetime = simplePartDateFormat.format(timeDate);
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        return datetime;
    }

    /***
     * 把传入的时间转成新的字符串
     *
     * @param timeStr
     * @return
     */
    public static String formatDateString(String timeStr) {
        //timeStr  yyyy-M-d H:m:s   输出  相对当前时间的显示格式
        String datetime = "";
        try {
            // The input must match the yyyy-M-d H:m:s pattern that timeLogic parses; a mismatch is
            // caught here and returns an empty string.
            datetime = DateUtils.timeLogic(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datetime;
    }

    /***
     * 把传入的时间转成新的字符串
     *
     * @param timeStr
     * @return
     */
    public static String formatDateStringOld(String timeStr) {
        //timeStr  yyyy-MM-dd HH:mm:ss   输出  yyyy/MM/dd/HH:mm
        SimpleDateFormat parseformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = parseformat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning here keeps a null date from reaching format below.
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HH:mm");
        return format.format(date);
    }

    /***
     * 把传入的时间转成新的字符串
     *
     * @param datevalue
     * @return
     */
    public static String formatDateString(long datevalue) {
        //datevalue  毫秒数   输出   yyyy年MM月dd日 HH:mm:ss
        if (TextHelper.isEmpty(datevalue)) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String str = format.format(new Date(datevalue));
        return str;
    }

    /***
     * 把传入的时间转成新的字符串
     *
     * @param datevalue
     * @return
     */
    public static String formatDateStrings(long datevalue) {
        //datevalue  毫秒数   输出  相对当前时间的显示格式
        if (TextHelper.isEmpty(datevalue)) {
            return "";
        }
        // The zero-padded fields written here still parse under timeLogic's single-letter pattern,
        // because numeric fields in SimpleDateFormat accept any number of digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestr = format.format(new Date(datevalue));
        String str = formatDateString(timestr);
        return str;
    }

    /**
     * 将当前事件格式化为 yyyy-MM-dd的字符串
     * @return
     */
    public static String formatCurrentDateStr(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 将当前事件格式化为 yyyyMMddHHmm的字符串
     * @return
     */
    public static String formatCurrentDateString() {
        //输出   yyyyMMddHHmm
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 将毫秒数转化为mm'ss"
     *
     * @param
     * @return
     */
    public static String formatSecondString(long value) {
        String str = "";
        if(!TextHelper.isEmpty(value)){
            // Only durations up to six minutes (360000 ms) are formatted; longer values keep the
            // empty result.
            if (value <= 6 * 60 * 1000) {//六分钟以内
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                // UTC stops the local zone offset from shifting the value, so it reads as a plain
                // duration: 95000 ms formats as 01:35 and becomes 01'35", and 360000 ms becomes
                // 06'00".
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String timestr = format.format(new Date(value));
                str = timestr.replace(":", "\'" ) + "\"";
            }
        }
        return str;
    }

}
