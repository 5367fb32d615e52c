/*
 * Mutable serializable record for one notification-center entry, holding only the action text and
 * its time, both unchecked strings.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * 通知中心条目（pm/list 的 data 条目）
 */
public class MessageContentData implements Serializable {
    private String doing;
    private String time;

    public MessageContentData() {
    }

    public String getDoing() {
        return doing;
    }

    public void setDoing(String doing) {
        this.doing = doing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
