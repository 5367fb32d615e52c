/*
 * A pull-to-refresh header built entirely in code. The outer view holds a container whose layout
 * height is the header's visible height. Inside it, a 60 dp content row (spinner, hint, optional
 * time) is aligned to the bottom, so pulling reveals the content from its lower edge. setState
 * swaps the hint and spinner and remembers the current state. XListView drives the header through
 * setVisibleHeight and getVisibleHeight.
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
 * XListView 的下拉刷新头部。可见高度由外层容器的高度决定，0 表示完全收起；内容贴底显示。
 * 视图全部在代码中创建。
 */
class XListViewHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private LinearLayout mContent;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private int mState = STATE_NORMAL;

    XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(VERTICAL);
        mContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header begins fully collapsed.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        // The content is 60 dp tall, the same as getRefreshHeight, so the header shows all of its
        // content while it holds during a refresh.
        mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.INVISIBLE);
        LayoutParams pl = new LayoutParams(dp(30), dp(30));
        pl.rightMargin = dp(10);
        mContent.addView(mProgressBar, pl);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHintTextView = new TextView(context);
        mHintTextView.setTextColor(Color.parseColor("#666666"));
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintTextView.setText("下拉刷新");
        texts.addView(mHintTextView);
        mTimeTextView = new TextView(context);
        mTimeTextView.setTextColor(Color.parseColor("#999999"));
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTimeTextView.setVisibility(View.GONE);
        texts.addView(mTimeTextView);
        mContent.addView(texts);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /** 正在刷新时头部保持的高度 */
    int getRefreshHeight() {
        return dp(60);
    }

    void setState(int state) {
        // XListView calls setState on every move, so repeating the current state returns early and
        // changes no views.
        if (state == mState) return;
        switch (state) {
            case STATE_NORMAL:
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText("下拉刷新");
                break;
            case STATE_READY:
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText("正在加载...");
                break;
            // An unknown value changes no views but is still stored as mState.
            default:
                break;
        }
        mState = state;
    }

    void setVisibleHeight(int height) {
        // For example, a visible height of 10 with a delta of -25 gives -15, which is clamped to
        // 0.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    int getVisibleHeight() {
        // This returns the layout height last set, not a measured size, so it reads 0 before any
        // pull.
        return mContainer.getLayoutParams().height;
    }

    /** 关闭下拉刷新时隐藏内容，头部仍占据列表第 0 行 */
    void setContentVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void setTime(String time) {
        mTimeTextView.setText(time);
        // A null or empty time hides the time line. Any other text shows it under the hint.
        mTimeTextView.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
