/*
 * Pull-to-refresh list with the same pinned-header hooks as PinnedSectionListView. setAdapter,
 * dispatchDraw and dispatchTouchEvent each call its own private PinnedSectionHelper, and
 * setQuickIndexBar binds the letter index.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

/**
 * 分组吸顶的 XListView：下拉刷新/加载更多之外，分组头吸顶，并可绑定快速索引栏。
 * 下拉头部是第 0 行，分组位置按 getHeaderViewsCount() 换算。
 */
public class PinnedSectionXListView extends XListView {

    private PinnedSectionHelper mHelper;

    public PinnedSectionXListView(Context context) {
        super(context);
        mHelper = new PinnedSectionHelper(this);
    }

    public PinnedSectionXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new PinnedSectionHelper(this);
    }

    public PinnedSectionXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHelper = new PinnedSectionHelper(this);
    }

    /**
     * The index bar's section values are adapter positions, and the helper adds the header view
     * count when it jumps, so the pull header row is accounted for.
     */
    public void setQuickIndexBar(QuickIndexBar indexBar) {
        mHelper.setQuickIndexBar(indexBar);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mHelper.onSetAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, including the pull header, are drawn first. The helper pins nothing while a
        // list header view is the top row.
        super.dispatchDraw(canvas);
        mHelper.drawPinned(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mHelper.filterTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Empty alias of the base adapter contract; the helper checks adapters against
     * PinnedSectionListView.PinnedSectionListAdapter.
     */
    public interface PinnedSectionListAdapter extends PinnedSectionListView.PinnedSectionListAdapter {
    }
}
