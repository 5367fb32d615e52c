package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 课程表中一节课
 */
public class SyllabusResult implements Serializable {
    // 第几节课
    private int sequence;

    public SyllabusResult() {
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
