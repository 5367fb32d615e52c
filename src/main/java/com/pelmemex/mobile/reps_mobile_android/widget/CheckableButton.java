/*
 * Button that keeps a checked flag and exposes it as state_checked in its drawable state, so
 * selectors can restyle it. It is neither clickable nor focusable, so taps reach the containing
 * row, whose click handler is expected to call toggle or setChecked.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

/**
 * 可选中的按钮（选择接收人宫格）。选中状态进入 drawable state，背景和文字颜色可以用
 * state_checked 的 selector 区分。
 * <p/>
 * 它放在宫格的行里，由宫格的 onItemClick 切换状态，所以自身不可点击、不抢焦点，点击交给行。
 */
public class CheckableButton extends Button implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked = false;

    public CheckableButton(Context context) {
        super(context);
        init();
    }

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state, so repeated calls with the same value
        // do no redraw work.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
