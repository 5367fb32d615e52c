/*
 * Holds one row of the message list: an icon resource id, a title, a content preview, a display
 * time and an unread count. Rows can be built empty and filled by setters, or built in one call
 * with the five-argument constructor; Serializable lets a row travel in an Intent.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 消息列表条目（NoticeListItemAdapter）
 */
public class NoticeInfo implements Serializable {
    // 图标资源id
    private int resourceId;
    private String title;
    private String content;
    private String timeStr;
    // 未读条数
    private int count;

    public NoticeInfo() {
    }

    /**
     * Arguments follow field order, so a call such as (iconId, "Title", "Preview", "10:30", 2)
     * fills resourceId, title, content, timeStr and count in turn.
     */
    public NoticeInfo(int resourceId, String title, String content, String timeStr, int count) {
        this.resourceId = resourceId;
        this.title = title;
        this.content = content;
        this.timeStr = timeStr;
        this.count = count;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
