/*
 * Draws a single round add button anchored bottom-right and tracks an expanded flag for it. A
 * click goes through toggle to expand or collapse, and each of those rotates the button and
 * notifies the listener. Both check the flag first, so repeated calls do nothing and the listener
 * sees strictly alternating expanded and collapsed events.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 右下角的"更多"悬浮按钮：圆形加号，点一下展开（加号转成叉号），再点收起。
 * 展开/收起的状态变化通过 {@link OnFloatingActionsMenuUpdateListener} 通知，
 * 调用方据此弹出或关闭菜单；{@link #expand()}/{@link #collapse()} 只在状态真正改变时通知。
 */
public class FloatingActionsMenu extends FrameLayout {

    /**
     * Starts collapsed; only expand and collapse change it.
     */
    private boolean mExpanded = false;
    private AddButton mAddButton;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionsMenu(Context context) {
        super(context);
        init(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mAddButton = new AddButton(context);
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // A fixed 56dp square in the bottom-end corner, with a 16dp margin on every side.
        LayoutParams lp = new LayoutParams(dp(56), dp(56), Gravity.END | Gravity.BOTTOM);
        lp.setMargins(dp(16), dp(16), dp(16), dp(16));
        addView(mAddButton, lp);
    }

    private void toggle() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (!mExpanded) {
            mExpanded = true;
            // Rotating the plus by 135° makes it read as a cross. ViewPropertyAnimator starts from
            // the current rotation, so a collapse begun mid-animation turns smoothly back toward
            // 0°.
            mAddButton.animate().rotation(135f).setDuration(200).start();
            if (mListener != null) {
                mListener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (mExpanded) {
            mExpanded = false;
            mAddButton.animate().rotation(0f).setDuration(200).start();
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    /**
     * Replaces any earlier listener. Null stops the notifications, but expand and collapse still
     * change state and rotate the button.
     */
    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    /**
     * 蓝色圆底白色加号。
     */
    private static class AddButton extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        AddButton(Context context) {
            super(context);
            // Makes the view clickable so it receives the click listener set in init.
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius is half the shorter side, so the circle fits a view that is not square.
            float r = Math.min(cx, cy);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#0099FF"));
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(Color.WHITE);
            // drawLine uses the stroke width whatever the FILL style. At 56dp, r is 28dp, which
            // gives 3.5dp bars whose arms reach d = 11.2dp from the centre.
            mPaint.setStrokeWidth(r / 8);
            float d = r / 2.5f;
            canvas.drawLine(cx - d, cy, cx + d, cy, mPaint);
            canvas.drawLine(cx, cy - d, cx, cy + d, mPaint);
        }
    }
}
