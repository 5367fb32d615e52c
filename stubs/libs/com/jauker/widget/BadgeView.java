// Stand-in for the jauker BadgeView library (com.jauker.widget), which no registry serves: own code written from its callers.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the jauker BadgeView library (not served): a small red rounded TextView that shows
 * a count, either placed in a layout or laid over a target view. It hides itself while its text
 * is empty or "0".
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#d3321b"));
        bg.setCornerRadius(dp(9));
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        setPadding(dp(5), 0, dp(5), 0);
        if (getLayoutParams() == null) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        }
        updateVisibility(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateVisibility(text);
    }

    private void updateVisibility(CharSequence text) {
        String s = text == null ? "" : text.toString().trim();
        // This stub always hides the badge when its text is "0", while the jauker BadgeView makes
        // that switchable with setHideOnNull, which is on by default.
        setVisibility(s.length() == 0 || "0".equals(s) ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示数量
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /**
     * 角标在目标上的位置，如 Gravity.RIGHT | Gravity.TOP
     */
    public void setBadgeGravity(int gravity) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = gravity;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, h == Gravity.LEFT ? RelativeLayout.TRUE : 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, h == Gravity.RIGHT ? RelativeLayout.TRUE : 0);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, h == Gravity.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, v == Gravity.TOP ? RelativeLayout.TRUE : 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, v == Gravity.BOTTOM ? RelativeLayout.TRUE : 0);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, v == Gravity.CENTER_VERTICAL ? RelativeLayout.TRUE : 0);
        }
        setLayoutParams(lp);
    }

    /**
     * 角标外边距，单位 dp
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(dp(left), dp(top), dp(right), dp(bottom));
            setLayoutParams(lp);
        }
    }

    /**
     * Lays the badge over the target. A FrameLayout or RelativeLayout target takes the badge as
     * its own child; a target inside a FrameLayout shares it; any other target is wrapped in a
     * new FrameLayout that takes its place and layout params.
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        int gravity = Gravity.RIGHT | Gravity.TOP;
        ViewGroup.LayoutParams old = getLayoutParams();
        if (old instanceof FrameLayout.LayoutParams) {
            gravity = ((FrameLayout.LayoutParams) old).gravity;
        }
        ViewParent parent = target.getParent();
        if (target instanceof FrameLayout || target instanceof RelativeLayout) {
            ViewGroup group = (ViewGroup) target;
            if (target instanceof FrameLayout) {
                group.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            } else {
                group.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                setBadgeGravity(gravity);
            }
        } else if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            group.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
