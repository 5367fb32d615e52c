/*
 * Holds one page of a homework list result: the paging information and the homework items on that
 * page, with getters, setters and two constructors.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import com.pelmemex.mobile.reps_mobile_android.chat.entity.GroupPager;

import java.util.ArrayList;

/**
 * 作业列表结构数据
 */

public class HomeworkListData {
    private GroupPager pager;//分页信息
    private ArrayList<HomeWorkContent> list;//当前页的家庭作业列表

    public GroupPager getPager() {
        return pager;
    }

    public void setPager(GroupPager pager) {
        this.pager = pager;
    }

    public ArrayList<HomeWorkContent> getList() {
        return list;
    }

    public void setList(ArrayList<HomeWorkContent> list) {
        this.list = list;
    }

    public HomeworkListData(GroupPager pager, ArrayList<HomeWorkContent> list) {
        this.pager = pager;
        this.list = list;
    }

    /**
     * Leaves both pager and list null, so code reading getList() must handle null until setList or
     * the two-argument constructor supplies a list.
     */
    public HomeworkListData() {
    }
}
