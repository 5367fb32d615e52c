/*
 * Process-wide static calendar state: a list of date strings, plus day, start and end strings.
 */
package com.pelmemex.mobile.reps_mobile_android.apply.calendar;

import java.util.ArrayList;

public class CalendarConfigInfo {
    public static ArrayList<String> dates=new ArrayList<>();
    public static String day;
    public static String startDay;
    public static String endDay;
}
