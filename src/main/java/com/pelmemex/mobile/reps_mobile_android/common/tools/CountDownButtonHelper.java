/*
 * Drives a button's label from a CountDownTimer. Each tick shows the rounded-up seconds left, and
 * at the end it restores the plain text and then calls the optional listener.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：start 后按钮不可点，文字显示为 “文字(剩余秒数)”，结束后恢复文字并通知监听。
 */
public class CountDownButtonHelper {

    private final Button button;
    private final String text;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    /**
     * @param button 倒计时的按钮
     * @param text   倒计时中及结束后显示的文字
     * @param max    总秒数
     * @param step   每次刷新的间隔秒数
     */
    public CountDownButtonHelper(final Button button, final String text, int max, int step) {
        this.button = button;
        this.text = text;
        // Seconds are converted to milliseconds as long values, so large counts cannot overflow
        // int.
        timer = new CountDownTimer(max * 1000L, step * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The count rounds up, so 59001 ms left shows 60 and 1 ms shows 1, and the label
                // never reads 0 while running.
                button.setText(text + "(" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // The button is not re-enabled here, so the listener or the caller has to do that.
                button.setText(text);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 开始（或重新开始）倒计时
     */
    public void start() {
        button.setEnabled(false);
        // Cancelling first means a repeated start begins again from max.
        timer.cancel();
        timer.start();
    }

    public interface OnFinishListener {
        void finish();
    }
}
