/*
 * Wraps the list of lessons returned for a class timetable; the list is null until it is set, so
 * check it before iterating.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CLASSES_SYLLABUS 的返回
 */
public class SyllabusAllData implements Serializable {
    private ArrayList<SyllabusResult> data;

    public SyllabusAllData() {
    }

    public ArrayList<SyllabusResult> getData() {
        return data;
    }

    public void setData(ArrayList<SyllabusResult> data) {
        this.data = data;
    }
}
