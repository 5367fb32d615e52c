/*
 * ListView that hands all pinned-header work to a PinnedSectionHelper created in each constructor.
 * The helper is fed from three hooks: adapter changes, drawing and touch dispatch. mHelper is
 * protected so subclasses can reach the same helper.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组头吸顶的 ListView。适配器实现 {@link PinnedSectionListAdapter}，
 * isItemViewTypePinned 为 true 的行是分组头。
 */
public class PinnedSectionListView extends ListView {

    protected PinnedSectionHelper mHelper;

    public PinnedSectionListView(Context context) {
        super(context);
        mHelper = new PinnedSectionHelper(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new PinnedSectionHelper(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHelper = new PinnedSectionHelper(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // super runs first so the list already holds the new adapter when the helper resets its
        // state.
        super.setAdapter(adapter);
        mHelper.onSetAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper draws after the children so the header sits on top of them.
        super.dispatchDraw(canvas);
        mHelper.drawPinned(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Filtering before super lets the helper turn an up into a cancel before the list handles
        // it.
        mHelper.filterTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 吸顶列表的适配器约定：viewType 为分组头类型时返回 true。
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
