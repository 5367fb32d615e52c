/*
 * Mutable serializable record for one access-control student record. Every field is a String with
 * no validation. parentName and phone may each hold several comma-separated values, so callers
 * split them before display or dialing.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 门禁学生记录；parentName / phone 可以逗号分隔
 */
public class StudentNumData implements Serializable {
    private String stuName;
    /**
     * Nothing here keeps the number of split names equal to the number of split phones, so callers
     * that pair them by position must check both lengths.
     */
    private String parentName;
    /**
     * Split on commas before use; a single number has no comma and splits into one element.
     */
    private String phone;
    private String employeeName;
    private String name;
    private String identityNum;
    private String event;
    /**
     * time and eventTime are stored separately, and neither is ever set from the other.
     */
    private String time;
    private String eventTime;

    public StudentNumData() {
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityNum() {
        return identityNum;
    }

    public void setIdentityNum(String identityNum) {
        this.identityNum = identityNum;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }
}
