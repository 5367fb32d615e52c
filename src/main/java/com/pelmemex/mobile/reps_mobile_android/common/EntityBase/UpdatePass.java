/*
 * Minimal serializable response holding only a status string and a message. Both are null until
 * set, and callers compare them as text.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 只带 status / message 的返回
 */
public class UpdatePass implements Serializable {
    private String status;
    private String message;

    public UpdatePass() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
