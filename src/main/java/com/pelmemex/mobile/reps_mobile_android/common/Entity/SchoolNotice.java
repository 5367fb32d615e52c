/*
 * Holds one school announcement as id, title, content and release time, all strings with getters
 * and setters and no checks. Serializable lets an announcement be passed whole to a detail screen.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 学校公告（notice/oapi/notice/pagerlist 的 list 条目）
 */
public class SchoolNotice implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * Release time as text; ordering by it compares strings, not dates.
     */
    private String releaseTime;

    public SchoolNotice() {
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

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
}
