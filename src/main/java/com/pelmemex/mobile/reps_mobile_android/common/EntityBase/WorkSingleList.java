/*
 * Pairs one WorkInfo with a list of WorkAnswerList entries in a Serializable holder.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkSingleList implements Serializable{
    private WorkInfo work;
    private ArrayList<WorkAnswerList> list;

    /**
     * Stores both references as given, without copying the list.
     */
    public WorkSingleList(WorkInfo work, ArrayList<WorkAnswerList> list) {
        this.work = work;
        this.list = list;
    }

    public WorkInfo getWork() {
        return work;
    }

    public void setWork(WorkInfo work) {
        this.work = work;
    }

    public ArrayList<WorkAnswerList> getList() {
        return list;
    }

    public void setList(ArrayList<WorkAnswerList> list) {
        this.list = list;
    }

    public WorkSingleList() {
    }
}
