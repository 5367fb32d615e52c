/*
 * Groups one day's schedule entries: a day string and the list of ScheduleData for that day.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.util.ArrayList;

public class ScheduleDataAll {

    private String day;//日期
    /**
     * Starts as an empty list so a default-built instance can be read or appended to at once; the
     * two-argument constructor and the setter replace it with the given reference, which may be
     * null.
     */
    private ArrayList<ScheduleData> msList = new ArrayList<>();//当天的课程信息

    public ScheduleDataAll() {
    }

    public ScheduleDataAll(String day, ArrayList<ScheduleData> msList) {
        this.day = day;
        this.msList = msList;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<ScheduleData> getMsList() {
        return msList;
    }

    public void setMsList(ArrayList<ScheduleData> msList) {
        this.msList = msList;
    }
}
