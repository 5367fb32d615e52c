/*
 * Serializable wrapper that pairs a count with a list of FriendInfoByData entries, filled through
 * setters.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 好友列表、好友申请列表的返回（addressbook/mylist、friend/list）
 */
public class FriendInfoByResult implements Serializable {
    private int count;
    /**
     * Null until setData runs. The setter keeps the list it is given, and nothing here keeps count
     * equal to data.size().
     */
    private ArrayList<FriendInfoByData> data;

    public FriendInfoByResult() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FriendInfoByData> getData() {
        return data;
    }

    public void setData(ArrayList<FriendInfoByData> data) {
        this.data = data;
    }
}
