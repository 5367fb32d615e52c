/*
 * AdapterView that lays out every adapter item in one row and scrolls sideways by moving the
 * children, not by View scrolling. mScrollX is the content offset, kept within 0..mMaxScrollX.
 * Drags set it directly, and flings run through a Scroller that computeScroll polls. Each change
 * requests a layout that places children at their left edge minus mScrollX. Adapter changes set
 * mDataChanged, so the next measure pass recreates all children. Taps are matched to children by
 * hit rectangle and reported with the child index as the position.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表（作业题号条）。子项从左到右排列，可拖动和快速滑动，点子项回调 onItemClick。
 * 题号数量不多，所以一次创建全部子项，不做复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mScrollX = 0;
    private int mMaxScrollX = 0;
    private Scroller mScroller;
    private GestureDetector mGesture;
    private boolean mDataChanged = true;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data also resets the scroll to the start; a plain change keeps the
            // offset and lets onLayout clamp it.
            mDataChanged = true;
            mScrollX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left gives a
                // positive value and moves the content left toward later items.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling, with negative velocity, must raise
                // the offset; the fling stays within 0..mMaxScrollX.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position because fillChildren adds
                        // one child per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Adding mScrollX turns the child's on-screen left back into a content offset, which
        // scrollToX then clamps.
        if (position >= 0 && position < getChildCount()) {
            scrollToX(getChildAt(position).getLeft() + mScrollX);
        }
    }

    private void scrollToX(int x) {
        // With mMaxScrollX 300, a request for -40 gives 0 and one for 500 gives 300.
        mScrollX = Math.max(0, Math.min(x, mMaxScrollX));
        requestLayout();
        invalidate();
    }

    /**
     * 数据变化后重新生成全部子项。
     */
    private void fillChildren() {
        removeAllViewsInLayout();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Children get their fixed width or an unbounded one, so MATCH_PARENT and WRAP_CONTENT
            // widths both let an item be as wide as it wants.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY && lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Height is the exact size if given, otherwise the tallest child plus padding, capped by
        // an AT_MOST limit; width always takes the given size.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x - mScrollX, getPaddingTop(), x - mScrollX + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
            totalWidth += w;
        }
        // Max scroll is the content width plus horizontal padding minus the view width, never
        // negative; items totalling 900 px with 10 px padding per side in a 600 px view give 320.
        mMaxScrollX = Math.max(0, totalWidth + getPaddingLeft() + getPaddingRight() - (right - left));
        // Content that shrank can leave the offset past the new end, so it is clamped and another
        // layout repositions the children.
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // While the Scroller runs, each frame copies its position into mScrollX and schedules
            // another layout and redraw until it finishes.
            mScrollX = mScroller.getCurrX();
            requestLayout();
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the gesture detector also sees every event, so drags
        // and taps work over child views.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
