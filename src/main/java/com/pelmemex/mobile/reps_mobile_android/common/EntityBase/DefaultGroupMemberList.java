/*
 * Wraps a list of ClassMemberInfo under data. The list is stored as given, and it stays null after
 * the no-argument constructor.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.util.ArrayList;

/**
 * Function:默认群成员列表
 */
public class DefaultGroupMemberList {
    private ArrayList<ClassMemberInfo> data;
    public DefaultGroupMemberList() {
    }

    public ArrayList<ClassMemberInfo> getData() {
        return data;
    }

    public void setData(ArrayList<ClassMemberInfo> data) {
        this.data = data;
    }

    public DefaultGroupMemberList(ArrayList<ClassMemberInfo> data) {
        this.data = data;
    }
}
