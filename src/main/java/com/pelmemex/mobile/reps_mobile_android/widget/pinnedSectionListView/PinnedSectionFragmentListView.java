package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带快速索引栏的分组吸顶 ListView（通讯录、选择好友），没有下拉刷新。
 */
public class PinnedSectionFragmentListView extends ListView {

    private PinnedSectionHelper mHelper;

    public PinnedSectionFragmentListView(Context context) {
        super(context);
        mHelper = new PinnedSectionHelper(this);
    }

    public PinnedSectionFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new PinnedSectionHelper(this);
    }

    public PinnedSectionFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHelper = new PinnedSectionHelper(this);
    }

    /**
     * 绑定索引栏：点字母跳到该分组头，滚动时高亮当前分组。数据变化后重新调用即可。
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
        super.dispatchDraw(canvas);
        mHelper.drawPinned(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mHelper.filterTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface PinnedSectionListAdapter extends PinnedSectionListView.PinnedSectionListAdapter {
    }
}
