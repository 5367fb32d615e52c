/*
 * Holds one row of the chat history list: a drawable resource id for the avatar, a display name,
 * the last message text, a time string and an unread count. Each is read and written through plain
 * getters and setters with no checks, and being Serializable the whole row can travel in an
 * Intent.
 */
package com.pelmemex.mobile.reps_mobile_android.common.Entity;

import java.io.Serializable;

/**
 * 聊天记录条目（ChatHistoryItemAdapter）
 */
public class ChatHistoryInfo implements Serializable {
    // 头像资源id
    private int avatorRid;
    private String name;
    private String content;
    /**
     * The time is kept as a preformatted string, so nothing here parses it or orders rows by it.
     */
    private String time;
    // 未读条数
    private int count;

    public ChatHistoryInfo() {
    }

    public int getAvatorRid() {
        return avatorRid;
    }

    public void setAvatorRid(int avatorRid) {
        this.avatorRid = avatorRid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
