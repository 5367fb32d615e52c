/*
 * Wraps the list of notification entries from one response; the list stays null until it is set,
 * so check it before iterating.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * pm/list 的返回
 */
public class MessageListResult implements Serializable {
    private ArrayList<MessageContentData> data;

    public MessageListResult() {
    }

    public ArrayList<MessageContentData> getData() {
        return data;
    }

    public void setData(ArrayList<MessageContentData> data) {
        this.data = data;
    }
}
