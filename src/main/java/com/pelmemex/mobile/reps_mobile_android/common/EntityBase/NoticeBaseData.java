/*
 * Mutable serializable record for one notice. It can be filled field by field after the empty
 * constructor, or built directly from a title, content and display time. The second way leaves the
 * id, account, organization, pictures and the other two times null. All values are strings,
 * including the millisecond time and the picture list, so callers parse them.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 通知公告（rrt/uapi/notice/list 的 data 条目）
 */
public class NoticeBaseData implements Serializable {
    private String id;
    private String title;
    private String content;
    private String time;
    private String createTime;
    // 毫秒数
    private String longTime;
    private String accountId;
    private String organizeName;
    // 逗号分隔的图片地址
    private String picture;

    public NoticeBaseData() {
    }

    /**
     * Sets only these three fields, so every other getter returns null.
     */
    public NoticeBaseData(String title, String content, String time) {
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLongTime() {
        return longTime;
    }

    public void setLongTime(String longTime) {
        this.longTime = longTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
