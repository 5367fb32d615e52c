/*
 * One day of the schedule calendar as three plain ints. Nothing checks ranges or says whether
 * month starts at 0 or 1, so producer and reader must agree; a fresh instance reads 0/0/0.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 日程日历中的一天
 */
public class DateInfo implements Serializable {
    private int year;
    private int month;
    private int day;

    public DateInfo() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
