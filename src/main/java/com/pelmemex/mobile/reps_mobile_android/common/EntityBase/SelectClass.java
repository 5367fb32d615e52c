/*
 * Records one class a user can select, with its display name, its id and a boolean flag, and is
 * Serializable.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 已选班级
 */

public class SelectClass implements Serializable {
    private String myclassName;//班级名称
    private String classId;//班级Id
    /**
     * Starts false for the no-argument constructor; the three-argument constructor sets it
     * explicitly, and isType and setType read and change it.
     */
    private boolean type = false;
    public SelectClass() {
    }

    public SelectClass(String myclassName, String classId, boolean type) {
        this.myclassName = myclassName;
        this.classId = classId;
        this.type = type;
    }

    public String getMyclassName() {
        return myclassName;
    }

    public void setMyclassName(String myclassName) {
        this.myclassName = myclassName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
