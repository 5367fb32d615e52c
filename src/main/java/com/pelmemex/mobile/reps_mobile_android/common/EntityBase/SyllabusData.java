/*
 * Groups one lesson period: its sequence number and the list of SyllabusResult subject entries for
 * that period.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.util.ArrayList;

public class SyllabusData {
    private int sequence;//第几节课
    private ArrayList<SyllabusResult> list;//这一节课的 科目信息

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public ArrayList<SyllabusResult> getList() {
        return list;
    }

    public void setList(ArrayList<SyllabusResult> list) {
        this.list = list;
    }

    /**
     * Leaves sequence at 0 and list null; no empty list is created here.
     */
    public SyllabusData() {
    }

    public SyllabusData(int sequence, ArrayList<SyllabusResult> list) {
        this.sequence = sequence;
        this.list = list;
    }
}
