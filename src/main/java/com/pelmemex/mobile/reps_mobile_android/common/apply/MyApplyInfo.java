package com.pelmemex.mobile.reps_mobile_android.common.apply;

import java.io.Serializable;

/**
 * 应用格子中的一个应用
 */
public class MyApplyInfo implements Serializable {
    // 图标资源id
    private int resourceId;
    private String url;
    private String title;
    // 角标文字
    private String bargeValue;
    // 应用编号
    private int sort;
    // 未读数
    private int unreadCount;

    public MyApplyInfo(int resourceId, String url, String title, String bargeValue, int sort) {
        this.resourceId = resourceId;
        this.url = url;
        this.title = title;
        this.bargeValue = bargeValue;
        this.sort = sort;
    }

    public MyApplyInfo(int resourceId, String url, String title, String bargeValue, int sort, int unreadCount) {
        this(resourceId, url, title, bargeValue, sort);
        this.unreadCount = unreadCount;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBargeValue() {
        return bargeValue;
    }

    public void setBargeValue(String bargeValue) {
        this.bargeValue = bargeValue;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
