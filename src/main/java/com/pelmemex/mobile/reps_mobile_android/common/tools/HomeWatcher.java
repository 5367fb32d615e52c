/*
 * Reports Home and recent-apps presses by listening for the close-system-dialogs broadcast and
 * reading its reason extra. startWatch registers one receiver on the given context, and stopWatch
 * unregisters it, so the two must be paired on the same instance. The listener is read when a
 * broadcast arrives, so it can be set before or after starting.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听 Home 键：按下 Home 回调 onHomePressed，长按（最近任务）回调 onHomeLongPressed。
 */
public class HomeWatcher {

    /**
     * These are the reason values this class acts on, and any other reason is ignored.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * 开始监听（重复调用只注册一次）
     */
    public void startWatch() {
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
            if (Build.VERSION.SDK_INT >= 33) {
                // 系统广播，注册时须注明可接收外部广播（Android 13 起）
                mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, mFilter);
            }
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            // Clearing the field lets startWatch register again, and it makes a second stopWatch
            // do nothing instead of unregistering twice, which would throw
            // IllegalArgumentException.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, the broadcast is dropped.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // Recent-apps is reported through the long-press callback.
                mListener.onHomeLongPressed();
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
