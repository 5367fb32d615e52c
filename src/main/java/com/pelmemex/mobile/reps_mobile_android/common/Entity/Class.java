package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 班级（GET_CLASS_LIST_URL 的 data 条目：classesId, classesName）
 */
public class Class implements Serializable {
    private String classesId;
    private String classesName;

    public Class() {
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    /**
     * The wheel and the class list show the object itself, so this is the class name.
     */
    @Override
    public String toString() {
        return classesName;
    }
}
