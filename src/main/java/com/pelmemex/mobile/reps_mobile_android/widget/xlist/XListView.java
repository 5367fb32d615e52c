/*
 * A ListView that adds a pull-to-refresh header at the top and a load-more footer at the bottom.
 * onTouchEvent turns vertical finger movement, divided by 1.8, into the header's visible height or
 * the footer's bottom margin. On release it decides whether to start a refresh or a load, then
 * animates the stretched view back. Both snap-backs share one Scroller; mScrollBack chooses which
 * view computeScroll updates on each frame. Callers hear of a refresh or load through
 * IXListViewListener and must call stopRefresh or stopLoadMore before another one can start.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 带下拉刷新头部和加载更多底部的 ListView。
 * <p/>
 * 下拉头部在构造时作为第一个 header 加入，所以它就是第 0 行：数据行从 1 开始（调用方用
 * position - 1 取数据）。加载更多的底部在 setAdapter 时作为最后一个 footer 加入，不可选中，
 * 点击它不会走 onItemClick。
 * <ul>
 * <li>列表在顶部时下拉超过头部高度并松开：进入刷新状态并回调 {@link IXListViewListener#onRefresh()}，
 * 直到 {@link #stopRefresh()}。</li>
 * <li>列表在底部时上拉超过 50px 并松开，或点击底部：进入加载状态并回调
 * {@link IXListViewListener#onLoadMore()}，直到 {@link #stopLoadMore()}。</li>
 * </ul>
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Targets for mScrollBack. Because both animations share one Scroller, starting one replaces
     * any animation still running.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过这个距离（px）松开即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 手指移动距离与头部/底部拉伸距离之比 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the previous touch event. -1 means there is no start point, so the next event takes
     * its own position as the start and moves by 0.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * The caller's listener. The view registers itself with super as the scroll listener and
     * forwards the calls here, because the overridden setOnScrollListener only stores its
     * argument.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    /**
     * False by default, which matches the footer being hidden in initWithContext.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Guards against adding the footer twice when setAdapter is called again.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The decelerate interpolator makes both snap-backs slow down as they reach their final
        // height.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // This calls super, because the override below would only store the view in
        // mScrollListener and the list would never report scrolling.
        super.setOnScrollListener(this);

        mHeaderView = new XListViewHeader(context);
        // Passing false makes the header row non-selectable, so tapping it never reaches an
        // item-click listener.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        // 默认不开启加载更多，底部先隐藏
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部放在所有 footer 之后，且只加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Footers that the caller adds after the first setAdapter are placed below this one.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启或关闭下拉刷新。关闭后头部内容不显示，下拉不再触发刷新。
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Pulling still stretches the header. Only the state change to ready and the start of a
        // refresh depend on mEnablePullRefresh.
        mHeaderView.setContentVisible(enable);
    }

    /**
     * 开启或关闭加载更多。开启时显示"查看更多"底部，点击或上拉即加载；关闭时隐藏底部。
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            // setClickable(false) is needed as well, because clearing the listener does not turn
            // clickability back off.
            mFooterView.setOnClickListener(null);
            mFooterView.setClickable(false);
        } else {
            // Enabling clears mPullLoading, so a load that started earlier no longer blocks
            // startLoadMore.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，头部收起。
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetHeaderHeight so the header collapses to 0 instead of
            // holding at the refresh height. When not refreshing, this method does nothing.
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多，底部回到"查看更多"。
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the text and the spinner are reset. The bottom margin was already animated back
            // on release.
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置头部显示的上次刷新时间。
     */
    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // The delta is added to the current height, and setVisibleHeight clamps the result at 0.
        // For example, from 0 a 90 px finger move gives a delta of 50 and a height of 50; the
        // header turns ready once the height passes getRefreshHeight.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisibleHeight() > mHeaderView.getRefreshHeight()) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Pinning row 0 makes the list show the header growing instead of scrolling it away.
        setSelection(0);
    }

    /**
     * 头部回弹：刷新中停在刷新高度，否则收起。
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) return;
        // 刷新中且头部没有完全拉出时保持原样
        if (mPullRefreshing && height <= mHeaderView.getRefreshHeight()) return;
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderView.getRefreshHeight()) {
            finalHeight = mHeaderView.getRefreshHeight();
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Example: refreshing at 200 px with a 180 px refresh height animates by -20 to 180. When
        // not refreshing, a 120 px header animates by -120 to 0.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The delta arrives already negated, so a 90 px upward finger move adds 50. A result below
        // 0 is ignored by setBottomMargin, which leaves the old margin in place.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // The footer always returns to a margin of 0. Nothing happens if it is already there.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // A second release while refreshing does not call onRefresh again. The listener is
        // optional.
        if (mPullRefreshing) return;
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // 同一时间只有一次加载
        if (!mEnablePullLoad || mPullLoading) return;
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 多指按下或抬起：下一次移动重新取起点
                mLastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down. Because the header branch also
                // accepts an upward move while the header is open, moving back up shrinks the
                // header before the list scrolls.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部：拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部：拉高底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every action not handled above lands here, including UP and CANCEL.
            default:
                // 抬起或取消
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh
                            && mHeaderView.getVisibleHeight() > mHeaderView.getRefreshHeight()) {
                        // The refresh starts before resetHeaderHeight, so the reset sees
                        // mPullRefreshing and settles at the refresh height instead of 0.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        // For example, a margin of 51 starts a load and a margin of 50 does not.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The list still receives every event, so its normal scrolling carries on alongside the
        // stretching.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // This returns true while the animation is running. postInvalidate asks for another frame,
        // which calls computeScroll again until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // These callbacks only forward to the caller's listener, if one is set.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新和加载更多的回调。
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
