/*
 * A load-more footer built entirely in code: a vertical wrapper holds a horizontal content row
 * with a spinner and a hint. setState swaps the hint and the spinner's visibility. XListView reads
 * and writes the content's bottom margin while pulling and animating, which makes the footer
 * taller. hide and show switch the content's height between 0 and wrap-content.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的加载更多底部。上拉时通过内容的底部外边距拉高，隐藏时内容高度为 0。
 * 视图全部在代码中创建。
 */
class XListViewFooter extends LinearLayout {
    /**
     * Any state value other than READY or LOADING falls into the default branch and shows the
     * normal look.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        int pad = dp(10);
        mContentView.setPadding(pad, pad, pad, pad);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        LayoutParams pl = new LayoutParams(dp(24), dp(24));
        pl.rightMargin = dp(8);
        mContentView.addView(mProgressBar, pl);

        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#666666"));
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setText("查看更多");
        mContentView.addView(mHintView);
    }

    private int dp(int dp) {
        // Converts dp to pixels using the screen density, and the cast truncates. For example, 10
        // dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    void setState(int state) {
        switch (state) {
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText("正在加载...");
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("查看更多");
                break;
        }
    }

    void setBottomMargin(int height) {
        // A negative height is ignored and leaves the margin as it was, so the margin never drops
        // below 0.
        if (height < 0) return;
        // The cast holds because the content was added with LinearLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /** 隐藏：内容高度为 0，不占位置 */
    void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        // The bottom margin is left untouched, and show does not reset it either.
        mContentView.setVisibility(View.GONE);
    }

    void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }
}
