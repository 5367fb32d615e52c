/*
 * Describes one application entry: an image resource id, a url, a title, a badge string, an
 * EventCallback and an unread count, all kept in plain fields with getters and setters. The
 * constructors differ only in which of these they fill. Whatever a constructor leaves out stays
 * null, or 0 for the ints.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import com.pelmemex.mobile.reps_mobile_android.common.callback.EventCallback;

/**
 * 个人版用户我的应用
 */

public class MyApplicationInfo {


    private int resourceId;      //图片

    private String url;          //地址
    private String title;       //标题

    /**
     * Separate from unread: a string value, null when the object is built with the four-argument
     * or no-argument constructor.
     */
    private String bargeValue;

    private EventCallback callback;

    private int unread;//未读数量

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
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

    public EventCallback getCallback() {
        return callback;
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public String getBargeValue() {
        return bargeValue;
    }

    public void setBargeValue(String bargeValue) {
        this.bargeValue = bargeValue;
    }

    /**
     * Leaves unread at 0; the six-argument constructor is the one that sets it.
     */
    public MyApplicationInfo(int resourceId, String url, String title, String bargeValue, EventCallback callback) {
        this.resourceId = resourceId;
        this.url = url;
        this.title = title;
        this.bargeValue = bargeValue;
        this.callback = callback;
    }

    /**
     * Leaves bargeValue null and unread 0.
     */
    public MyApplicationInfo(int resourceId, String url, String title, EventCallback callback) {
        this.resourceId = resourceId;
        this.url = url;
        this.title = title;
        this.callback = callback;
    }

    public MyApplicationInfo(int resourceId, String url, String title, String bargeValue, EventCallback callback, int unread) {
        this.resourceId = resourceId;
        this.url = url;
        this.title = title;
        this.bargeValue = bargeValue;
        this.callback = callback;
        this.unread = unread;
    }

    public MyApplicationInfo() {
    }
}
