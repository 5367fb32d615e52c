/*
 * Mutable serializable record for one schedule entry: an id, a day, a time and its text, all
 * strings.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 日程（SCHEDULE_LIST 的 data 条目）
 */
public class ScheduleData implements Serializable {
    private String id;
    // yyyy-MM-dd
    private String day;
    // HH:mm
    private String time;
    private String content;

    public ScheduleData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
