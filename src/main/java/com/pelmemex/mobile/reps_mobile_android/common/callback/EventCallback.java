/*
 * Abstract callback holder: subclasses implement callback(), and each instance is built with a
 * Context and, through the second constructor, also a target Class.
 */
package com.pelmemex.mobile.reps_mobile_android.common.callback;

import android.content.Context;

public abstract class EventCallback {

    private Context mContext;
    private Class destination;

    public EventCallback(Context mContext) {
        this.mContext = mContext;
    }

    public abstract void callback();

    public EventCallback(Context mContext, Class destination) {
        this.mContext = mContext;
        this.destination = destination;
    }
}
