/*
 * Pinned-section ListView variant. It adds only setQuickIndexBar, forwarded to the helper
 * inherited from PinnedSectionListView, and an adapter interface under its own name.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带快速索引栏的分组吸顶 ListView（通讯录、选择好友），没有下拉刷新。
 */
public class PinnedSectionFragmentListView extends PinnedSectionListView {

    public PinnedSectionFragmentListView(Context context) {
        super(context);
    }

    public PinnedSectionFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 绑定索引栏：点字母跳到该分组头，滚动时高亮当前分组。数据变化后重新调用即可。
     */
    public void setQuickIndexBar(QuickIndexBar indexBar) {
        mHelper.setQuickIndexBar(indexBar);
    }

    /**
     * Empty alias so adapters can name this list's adapter type. It requires only
     * isItemViewTypePinned from the parent interface.
     */
    public interface PinnedSectionListAdapter extends PinnedSectionListView.PinnedSectionListAdapter {
    }
}
