/*
 * Carries a count together with a list of NoticeData, set by the two-argument constructor or the
 * setters. The count is stored separately and is not derived from the list's size.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.util.ArrayList;

/**
 * 通知
 *
 */

public class NoticeResult {

    private int count;
    private ArrayList<NoticeData> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<NoticeData> getData() {
        return data;
    }

    public void setData(ArrayList<NoticeData> data) {
        this.data = data;
    }

    public NoticeResult(int count, ArrayList<NoticeData> data) {
        this.count = count;
        this.data = data;
    }

    public NoticeResult() {
    }
}
