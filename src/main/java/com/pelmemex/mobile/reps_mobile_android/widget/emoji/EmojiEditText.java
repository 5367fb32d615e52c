/*
 * Comment input box that lets a registered BackListener take over the Back key before the input
 * method sees it. With no listener set, Back behaves as in a plain EditText.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 评论输入框。设置了 BackListener 时，返回键先交给它（例如让评论框播放退出动画后再关闭），
 * 不再交给输入法和窗口。
 */
public class EmojiEditText extends EditText {

    private BackListener mBackListener;

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null restores the default Back handling for both the keyboard and the window.
     */
    public void setBackListener(BackListener backListener) {
        this.mBackListener = backListener;
    }

    /**
     * onKeyPreIme runs before the input method handles the key, so Back is caught even while the
     * soft keyboard is open and would otherwise just hide it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackListener != null) {
            // 按下和抬起都消费掉，只在抬起时回调一次
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mBackListener.back(this);
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackListener {
        void back(TextView textView);
    }
}
