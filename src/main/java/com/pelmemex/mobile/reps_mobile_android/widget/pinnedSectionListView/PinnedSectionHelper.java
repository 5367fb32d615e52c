/*
 * The host list calls this engine from three hooks: onSetAdapter from setAdapter, drawPinned at
 * the end of dispatchDraw, and filterTouch at the start of dispatchTouchEvent. drawPinned finds
 * the header above the first visible row and caches a measured copy of it in mPinnedView. It then
 * draws that copy over the list and records the area it covers in mPinnedRect. filterTouch reads
 * that rect so that taps on the drawn header never reach the row beneath it. The data observer and
 * onSetAdapter clear the cached position, which makes the next draw rebuild the header view.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 三个吸顶分组列表共用的逻辑：在列表顶部画出当前分组的头部行（由适配器的
 * isItemViewTypePinned 决定哪些行是头部），下一个分组头到达时把它顶上去；
 * 绑定 QuickIndexBar 后，点字母跳到该分组，滚动时同步字母高亮。
 * <p/>
 * 位置换算：适配器位置 = 列表位置 - getHeaderViewsCount()。QuickIndexBar 给出的分组值是适配器位置。
 */
class PinnedSectionHelper {

    private final ListView mList;
    /**
     * System touch slop in pixels; moving beyond it turns a tap on the pinned header into a normal
     * scroll.
     */
    private final int mTouchSlop;
    /**
     * The adapter mObserver is registered on, kept so it can be unregistered when a new adapter is
     * set.
     */
    private ListAdapter mObservedAdapter;
    /**
     * Only the position is reset, not mPinnedView, so ensurePinnedView can still pass the old view
     * to getView for recycling.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // 数据变化后重新生成吸顶视图
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    /**
     * Offscreen header view that ensurePinnedView measures and lays out; it is never attached to
     * the list, only drawn.
     */
    private View mPinnedView;
    /**
     * The adapter position mPinnedView was built for; -1 forces a rebuild.
     */
    private int mPinnedPosition = -1;
    private int mPinnedViewType = -1;
    /**
     * Area the pinned header covers after the push-up offset; it is empty when nothing is pinned.
     */
    private final Rect mPinnedRect = new Rect();
    private QuickIndexBar mIndexBar;

    /**
     * True while the current gesture started on the pinned header and has stayed within the slop.
     */
    private boolean mTouchOnPinned;
    private float mDownX;
    private float mDownY;

    PinnedSectionHelper(ListView list) {
        mList = list;
        mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    /**
     * The adapter given here is the one passed to setAdapter, while drawing reads it back through
     * mList.getAdapter().
     */
    void onSetAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mPinnedView = null;
        mPinnedPosition = -1;
        mPinnedViewType = -1;
    }

    /**
     * The invalidate makes drawPinned run again, so the new bar is synced to the current section
     * straight away.
     */
    void setQuickIndexBar(QuickIndexBar indexBar) {
        mIndexBar = indexBar;
        if (indexBar != null) {
            // Example: with one list header view, the letter whose group starts at adapter
            // position 12 selects list row 13.
            indexBar.setOnLetterChangedListener(new QuickIndexBar.OnLetterChangedListener() {
                @Override
                public void OnLetterChanged(int position) {
                    // position 是分组头在适配器中的位置
                    mList.setSelection(position + mList.getHeaderViewsCount());
                }
            });
        }
        mList.invalidate();
    }

    /**
     * ListView wraps the adapter in a HeaderViewListAdapter once header or footer views exist, so
     * that wrapper is unwrapped first. Returns null when the adapter does not implement the pinned
     * contract.
     */
    private PinnedSectionListView.PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = mList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof PinnedSectionListView.PinnedSectionListAdapter) {
            return (PinnedSectionListView.PinnedSectionListAdapter) adapter;
        }
        return null;
    }

    private boolean isPinned(PinnedSectionListView.PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * 在 dispatchDraw 的最后调用，把吸顶头画在子视图之上。
     */
    void drawPinned(Canvas canvas) {
        PinnedSectionListView.PinnedSectionListAdapter adapter = getPinnedAdapter();
        // A negative value means a list header view, such as a pull header, is the top row;
        // nothing is pinned then.
        int first = mList.getFirstVisiblePosition() - mList.getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount() || mList.getChildCount() == 0) {
            mPinnedView = null;
            mPinnedRect.setEmpty();
            return;
        }
        // 向上找到第一个可见行所属的分组头
        int section = -1;
        // Scans upward, so a content row finds its group's header and a header row finds itself.
        // Rows before the first header have no section.
        for (int i = first; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedRect.setEmpty();
            return;
        }
        if (mIndexBar != null) {
            // Called on every draw with the current header's adapter position, so the bar follows
            // scrolling.
            mIndexBar.goListItemIndex(section);
        }
        ensurePinnedView(adapter, section);
        if (mPinnedView == null) return;

        int pinnedHeight = mPinnedView.getHeight();
        int top = mList.getPaddingTop();
        int offset = 0;
        // 下一个分组头进入吸顶区域时把当前吸顶头往上推
        int childCount = mList.getChildCount();
        // Child i is adapter position first + i. This holds because the first >= 0 test has
        // already ruled out a header view at the top.
        for (int i = 1; i < childCount; i++) {
            int pos = first + i;
            if (pos >= adapter.getCount()) break;
            if (isPinned(adapter, pos)) {
                int childTop = mList.getChildAt(i).getTop() - top;
                // Example: a pinned height of 40 and the next header 25 below the padding give an
                // offset of -15. The drawn header slides up 15px and mPinnedRect is 25px tall.
                // Once the next header is 40px or more down, the offset stays 0.
                if (childTop < pinnedHeight) {
                    offset = childTop - pinnedHeight;
                }
                break;
            }
        }
        int left = mList.getPaddingLeft();
        canvas.save();
        // The clip stops the pushed header from drawing above the list's top padding.
        canvas.clipRect(left, top, left + mPinnedView.getWidth(), top + pinnedHeight);
        canvas.translate(left, top + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
        mPinnedRect.set(left, top, left + mPinnedView.getWidth(), top + pinnedHeight + offset);
    }

    /**
     * Rebuilds only when the section changed, the data changed (position reset to -1), or the
     * list's inner width no longer matches the laid-out view.
     */
    private void ensurePinnedView(PinnedSectionListView.PinnedSectionListAdapter adapter, int section) {
        int width = mList.getWidth() - mList.getPaddingLeft() - mList.getPaddingRight();
        if (mPinnedView != null && mPinnedPosition == section && mPinnedView.getWidth() == width) {
            return;
        }
        int viewType = adapter.getItemViewType(section);
        // The old view is offered as convertView only when its view type matches, as the adapter
        // recycling contract requires.
        View recycled = (mPinnedView != null && mPinnedViewType == viewType) ? mPinnedView : null;
        View view = adapter.getView(section, recycled, mList);
        if (view == null) {
            mPinnedView = null;
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        // A fixed positive layout height is used exactly. wrap_content, match_parent or missing
        // params let the header take its natural height.
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // Width is the list's inner width, floored at 0 so a negative spec is never built.
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = section;
        mPinnedViewType = viewType;
    }

    /**
     * 在 dispatchTouchEvent 开头调用。点在吸顶头上的轻点不能落到被它盖住的行上，
     * 这时把抬起改成取消；滑动照常交给列表。
     */
    void filterTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchOnPinned = mPinnedView != null
                        && mPinnedRect.contains((int) ev.getX(), (int) ev.getY());
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchOnPinned && (Math.abs(ev.getX() - mDownX) > mTouchSlop
                        || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    mTouchOnPinned = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchOnPinned) {
                    mTouchOnPinned = false;
                    // Rewriting the action in place makes the list see a cancel instead of an up,
                    // so no click fires on the row hidden under the header.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                // Any other action, such as a cancel or a second pointer, ends the tap tracking.
                mTouchOnPinned = false;
                break;
        }
    }
}
