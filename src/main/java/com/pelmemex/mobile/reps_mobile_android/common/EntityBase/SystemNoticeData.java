/*
 * Mutable serializable record for one system notice: an id, a type, a title and body text. All are
 * unchecked strings that stay null until set.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 系统通知
 */
public class SystemNoticeData implements Serializable {
    private String id;
    /**
     * Raw text with no allowed values defined here, so compare it with equals.
     */
    private String type;
    private String title;
    private String content;

    public SystemNoticeData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
