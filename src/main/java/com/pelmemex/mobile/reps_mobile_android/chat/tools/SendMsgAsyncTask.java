/*
 * Sends one push message through BaiduPush on a background AsyncTask, to a single channel when
 * channelId is non-empty and to all otherwise. A result containing "send_msg_error" schedules
 * another send 100 ms later through mHandler, repeating until a send succeeds or stop is called.
 * The listener is told once, when a send does not report that marker.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.pelmemex.mobile.reps_mobile_android.chat.server.BaiduPush;

public class SendMsgAsyncTask {
    private BaiduPush mBaiduPush;
    private String mMessage;
    private String mChannelId;
    private Handler mHandler;
    private MyAsyncTask mTask;
    private OnSendScuessListener mListener;

    public void setOnSendScuessListener(OnSendScuessListener listener) {
        mListener = listener;
    }

    public SendMsgAsyncTask(String jsonMsg, String channelId) {
        mBaiduPush = new BaiduPush("POST");
        mMessage = jsonMsg;
        mChannelId = channelId;
        // Created on the constructing thread, so that thread needs a Looper; the retries run
        // there.
        mHandler = new Handler();
    }

    public void send() {
        // A new task is made on every send, because an AsyncTask can be executed only once.
        mTask = new MyAsyncTask();
        mTask.execute();
    }

    /**
     * This cancels the current task and removes any retry already posted to mHandler.
     */
    public void stop() {
        mHandler.removeCallbacks(reSend);
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    class MyAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... message) {
            String result;
            // An empty or null channel id makes it a broadcast to all.
            if (TextUtils.isEmpty(mChannelId)) {
                result = mBaiduPush.pushAll(mMessage);
            } else {
                result = mBaiduPush.pushSingle(mMessage, mChannelId);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any result containing the marker counts as failure; every other result, including an
            // empty one, counts as success. Retries have no limit.
            if (s.contains("send_msg_error")) {
                mHandler.postDelayed(reSend, 100);
            } else {
                if (mListener != null) {
                    mListener.sendScuess();
                }
            }
        }
    }

    /**
     * Kept as a field so that stop can remove a retry that is still pending.
     */
    Runnable reSend = new Runnable() {
        @Override
        public void run() {
            send();
        }
    };

    public interface OnSendScuessListener {
        void sendScuess();
    }
}
