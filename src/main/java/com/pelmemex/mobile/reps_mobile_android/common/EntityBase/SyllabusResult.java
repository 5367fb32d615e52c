/*
 * One lesson slot in a timetable, placed by its period number and weekday. Only sequence has a
 * setter. The week, class, subject and teacher fields have getters only, so they keep their
 * default values unless a deserializer writes the fields directly.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 课程表中一节课
 */
public class SyllabusResult implements Serializable {
    // 第几节课
    private int sequence;
    // 星期几（1-7）
    private int week;
    // 所属班级
    private String classesId;
    private String subjectName;
    private String teacherName;

    public SyllabusResult() {
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Reads 0 when the field was never filled, which is outside the 1-7 range, so callers mapping
     * weekdays to columns must reject it.
     */
    public int getWeek() {
        return week;
    }

    public String getClassesId() {
        return classesId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
