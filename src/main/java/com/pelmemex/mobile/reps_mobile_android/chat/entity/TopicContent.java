/*
 * Serializable entry that holds a picture string and a text content, both null until set.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 个人资料中的圈子（UsersByIdResult.topic 条目）
 */
public class TopicContent implements Serializable {
    // 逗号分隔的图片地址
    private String picture;
    private String content;

    public TopicContent() {
    }

    /**
     * Returns the whole comma-joined string unsplit. Splitting it and handling null or empty
     * values is up to the caller.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
