/*
 * Vertical layout with a body TextView and a toggle TextView below it. The line count is only
 * known after measuring, so setText sets mRelayout. The next onMeasure then measures with no line
 * limit first; if the text has more than six lines, it applies the collapsed limit, shows the
 * toggle and measures again. A toggle click flips the state in place and reports it, and the
 * caller stores it for the next bind.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的长文本（圈子正文）。超过 {@link #MAX_COLLAPSED_LINES} 行时，收起状态只显示前几行，
 * 下面有"全文"/"收起"切换；不超过时不显示切换。
 * <p/>
 * 列表行会复用，折叠状态由调用方保存：每次绑定用 {@link #setText(String, boolean)} 传入，
 * 用户点切换后通过 {@link OnExpandStateChangeListener#onExpandStateChanged(boolean)} 报告是否展开。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /** 收起时显示的行数 */
    private static final int MAX_COLLAPSED_LINES = 6;

    private TextView mTv;
    private TextView mToggle;
    private boolean mCollapsed = true;
    /**
     * Set by setText and cleared by the next visible measure pass, which recomputes the line count
     * and toggle once; later measures keep the settled state.
     */
    private boolean mRelayout;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTv.setTextColor(Color.parseColor("#333333"));
        mTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mToggle.setTextColor(Color.parseColor("#576B95"));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        mToggle.setPadding(0, pad, pad * 4, pad);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param text        正文，空时整个视图隐藏
     * @param isCollapsed 是否收起显示
     */
    public void setText(String text, boolean isCollapsed) {
        mCollapsed = isCollapsed;
        mRelayout = true;
        mTv.setText(text);
        // Empty or null text hides the whole view; onMeasure skips the line check while it is
        // GONE, so mRelayout stays set until the view is shown and measured.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        requestLayout();
    }

    public void setListener(OnExpandStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先按全部行测量，得知正文的行数
        mToggle.setVisibility(GONE);
        // Limit and toggle are cleared first so the line count reflects the full text at this
        // width, not an earlier collapsed state.
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text of six lines or fewer keeps this single measure with the toggle hidden; seven
        // lines, collapsed, shows six lines and the toggle reading 全文.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggle.setText(mCollapsed ? "全文" : "收起");
        mToggle.setVisibility(VISIBLE);
        // A second measure is needed because the line limit and toggle visibility changed after
        // the first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Prevents flipping state when the text is short and has no toggle.
        if (mToggle.getVisibility() != VISIBLE) return;
        mCollapsed = !mCollapsed;
        mToggle.setText(mCollapsed ? "全文" : "收起");
        mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(!mCollapsed);
        }
    }

    public interface OnExpandStateChangeListener {
        /**
         * @param isExpanded 切换后是否为展开状态
         */
        void onExpandStateChanged(boolean isExpanded);
    }
}
