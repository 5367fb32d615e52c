/*
 * A vertical picker that draws adapter items as text rows around a centred selection band. Its
 * state is the current item index plus a pixel offset of the rows from their rest position. A drag
 * goes through GestureDetector.onScroll into doScroll, which turns whole-row offsets into item
 * changes and keeps the remainder; a fling hands the motion to a Scroller, and computeScroll feeds
 * that motion back into doScroll. When a drag ends without a fling, or a fling runs out, justify
 * animates the leftover offset to a row boundary and finishScrolling resets it to zero.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动，中间一行是当前项。可拖动、快速滑动，松手后对齐到最近的一项。
 * 数据来自 {@link WheelAdapter}；当前项改变时通知 {@link OnWheelChangedListener}，
 * 滚动开始/结束时通知 {@link OnWheelScrollListener}。
 */
public class WheelView extends View {

    private static final int SCROLLING_DURATION = 400;
    /** 剩余距离小于它时直接结束滚动 */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int MODE_FLING = 0;
    private static final int MODE_JUSTIFY = 1;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    private boolean mCyclic = false;

    /**
     * The pixel shift of the rows; positive means they moved down, toward earlier items.
     */
    private int mScrollingOffset;
    private boolean mIsScrollingPerformed;
    /**
     * The last Scroller y already applied, so computeScroll passes only the difference to
     * doScroll.
     */
    private int mLastScrollY;
    private int mScrollMode;
    private Scroller mScroller;
    private GestureDetector mGestureDetector;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTextSize;

    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#D0D0D0"));
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during an animation stops the Scroller so the finger takes over.
                if (mIsScrollingPerformed) {
                    mScroller.forceFinished(true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the new one, so a downward drag gives a
                // positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts from the absolute scroll position, with the velocity halved and
                // negated; a non-cyclic wheel is bounded to 0..count * itemHeight.
                mLastScrollY = mCurrentItem * getItemHeight() + mScrollingOffset;
                int count = getItemsCount();
                int maxY = mCyclic ? 0x7FFFFFFF : count * getItemHeight();
                int minY = mCyclic ? -maxY : 0;
                mScroller.fling(0, mLastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
                mScrollMode = MODE_FLING;
                invalidate();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Keeps the index inside the new item count without notifying listeners, e.g. 30 becomes
        // 29 for a 30-item adapter; an empty adapter gives 0.
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = Math.max(0, getItemsCount() - 1);
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设为当前项；越界时循环模式取模，否则忽略。
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (mCyclic) {
                while (index < 0) index += count;
                index %= count;
            } else {
                return;
            }
        }
        // Listeners fire only for a real change, synchronously and before the redraw is requested.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            notifyChangingListeners(old, mCurrentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemHeight() {
        // Row height is 2.2 times the text size, e.g. 36px text gives 79px rows.
        return (int) (mTextSize * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the longest label in characters times the text size, with 4 characters assumed
        // when no adapter is set.
        int maxLength = mAdapter == null ? 4 : Math.max(mAdapter.getMaximumLength(), 2);
        int width = (int) (maxLength * mTextSize) + getPaddingLeft() + getPaddingRight();
        // With 79px rows and 5 visible items, the desired height is 395px plus padding.
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 中间选中行的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        if (count == 0) return;
        // One extra row is drawn beyond each edge, so with 5 visible items the offsets -3..3 are
        // drawn and rows sliding in during a scroll are not blank.
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical centre sits on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                while (index < 0) index += count;
                index %= count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) continue;
            float y = centerY + i * itemHeight + mScrollingOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Rows within half a row of the centre are dark; the others fade with distance, e.g.
            // alpha 150 at one row, 100 at two, and never below 60.
            if (distance < 0.5f) {
                mTextPaint.setColor(Color.parseColor("#222222"));
            } else {
                int alpha = (int) Math.max(60, 200 - distance * 50);
                mTextPaint.setColor(Color.argb(alpha, 0x66, 0x66, 0x66));
            }
            canvas.drawText(text, centerX, y + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) return true;
        // A fling returns true here and is justified later from computeScroll; any other finger
        // lift snaps to the nearest row at once.
        if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void doScroll(int delta) {
        mScrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Integer division truncates toward zero, so only whole rows move the index; e.g. 80px
        // rows and an offset of 170 give count 2, the item two above, and a remainder of 10.
        int count = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - count;
        int itemsCount = getItemsCount();
        if (mCyclic && itemsCount > 0) {
            while (pos < 0) pos += itemsCount;
            pos %= itemsCount;
        } else if (mIsScrollingPerformed) {
            // While a drag is in progress on a non-cyclic wheel, the index stops at the first or
            // last item and count is reduced to match. The excess therefore stays in the offset,
            // and justify later pulls it back.
            if (pos < 0) {
                count = mCurrentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = mCurrentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        } else {
            pos = Math.max(pos, 0);
            pos = Math.min(pos, itemsCount - 1);
        }
        // The offset is read before setCurrentItem, so the remainder is computed from the value
        // held before any listener runs.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        mScrollingOffset = offset - count * itemHeight;
        // Caps a large positive offset to between one and two view heights.
        if (mScrollingOffset > getHeight() && getHeight() > 0) {
            mScrollingOffset = mScrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * 对齐到最近的一项。
     */
    private void justify() {
        if (mAdapter == null) return;
        mLastScrollY = 0;
        int offset = mScrollingOffset;
        int itemHeight = getItemHeight();
        // needToIncrease is true when a neighbour exists on the side the rows moved toward; a
        // cyclic wheel always counts as having one.
        boolean needToIncrease = offset > 0 ? mCurrentItem > 0 : mCurrentItem < getItemsCount() - 1;
        if ((mCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
            if (offset < 0) {
                // Past half a row, the target becomes the neighbouring row: with 80px rows an
                // offset of 50 becomes 50 - 81 = -31, and scrolling 31px more lifts it to 81, so
                // doScroll moves to the previous item.
                offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
            }
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            // The Scroller runs from 0 to offset while computeScroll passes lastY - currY, so the
            // total delta is minus offset and the shift returns to about zero.
            mScroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            mScrollMode = MODE_JUSTIFY;
            invalidate();
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
            mIsScrollingPerformed = false;
        }
        // The offset is zeroed even when no scroll was started, which also clears the 1px that
        // justify leaves over.
        mScrollingOffset = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int currY = mScroller.getCurrY();
        int delta = mLastScrollY - currY;
        mLastScrollY = currY;
        if (delta != 0) {
            doScroll(delta);
        }
        // Within one pixel of the target, the animation is ended early.
        if (Math.abs(currY - mScroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
            mScroller.forceFinished(true);
        }
        // While the Scroller is still running, the next frame calls computeScroll again; a
        // finished fling is then justified, and a finished justify ends the scroll.
        if (!mScroller.isFinished()) {
            postInvalidate();
        } else if (mScrollMode == MODE_FLING) {
            justify();
        } else {
            finishScrolling();
        }
    }
}
