/*
 * Serializable carrier for a pushed notice with three text parts: sender name, title and body.
 * Each part is null until set.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 通知推送消息
 */
public class NoticePushMessage implements Serializable {
    private String userName;
    private String title;
    private String content;

    /**
     * The no-argument constructor lets the object be created empty and filled through the setters.
     */
    public NoticePushMessage() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
