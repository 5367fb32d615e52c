/*
 * Mutable serializable entry for a teaching subject with a selection flag, a count string and an
 * image resource id. Both constructors require a name. The one-argument form leaves select false,
 * num null and the image id 0, and neither constructor sets the image id.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 任教学科
 */
public class SubjectNum implements Serializable {
    private String subjectName;
    private boolean select;
    /**
     * Kept as text, so parse it before doing any arithmetic.
     */
    private String num;
    private int subjectImageId;

    public SubjectNum(String subjectName) {
        this.subjectName = subjectName;
    }

    public SubjectNum(String subjectName, boolean select, String num) {
        this.subjectName = subjectName;
        this.select = select;
        this.num = num;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getSubjectImageId() {
        return subjectImageId;
    }

    public void setSubjectImageId(int subjectImageId) {
        this.subjectImageId = subjectImageId;
    }
}
