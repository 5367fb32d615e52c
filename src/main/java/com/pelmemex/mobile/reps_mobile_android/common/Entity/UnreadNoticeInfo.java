/*
 * Holds the unread count of one kind of notice; a new instance reads 0 until setCount is called.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 某一类通知的未读信息（UnreadInfo）
 */
public class UnreadNoticeInfo implements Serializable {
    // 未读条数
    private int count;

    public UnreadNoticeInfo() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
