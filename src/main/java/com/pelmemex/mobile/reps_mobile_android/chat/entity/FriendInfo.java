/*
 * Serializable holder for a reply that carries only a numeric status and a text message. The empty
 * constructor leaves status at 0 and message null until the setters run.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.entity;

import java.io.Serializable;

/**
 * 删除好友等只带 status / message 的返回
 */
public class FriendInfo implements Serializable {
    private int status;
    private String message;

    public FriendInfo() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
