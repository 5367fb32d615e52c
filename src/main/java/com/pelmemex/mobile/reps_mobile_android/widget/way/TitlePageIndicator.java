/*
 * Draws the page titles of a bound ViewPager and follows its page-change callbacks, forwarding
 * each one to an optional outer listener. The titles lie on a virtual band where each one gets a
 * slot. centers gives the slot centres and scrollCenter gives the band position for the current
 * page and offset. onDraw shifts the band so that position sits at the view centre, and
 * onTouchEvent reverses the same mapping to find the tapped slot. setViewPager must come before
 * setCurrentItem. Until a pager with an adapter is bound, getCount is 0, nothing is drawn and
 * touches are ignored.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.way;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager 的标题指示条：各页标题（adapter.getPageTitle）横向排开，当前页标题始终居中并高亮，
 * 下面一条底线，当前标题下有一段指示条，随翻页平滑移动。点某个标题翻到那一页。
 * <p/>
 * 每个标题占 "文字宽 + 2 × titlePadding" 的宽度，所以 titlePadding = 屏宽/6 - 文字宽/2 时一屏正好三个标题。
 */
public class TitlePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Page at the left of the current scroll, as reported by onPageScrolled. mPageOffset is the
     * fraction scrolled toward the next page, from 0 up to 1.
     */
    private int mCurrentPage = 0;
    private float mPageOffset = 0;
    /**
     * Used by onPageSelected to skip selections that arrive mid-scroll.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFooter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = Color.parseColor("#666666");
    private int mSelectedColor = Color.parseColor("#0099FF");
    private boolean mBoldText = false;
    /**
     * Space added on each side of every title; it widens every slot and so spreads the titles
     * apart.
     */
    private float mTitlePadding;
    private float mFooterLineHeight;
    private float mFooterIndicatorHeight;
    private float mVerticalPadding;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintText.setTextSize(sp(15));
        mPaintFooter.setColor(mSelectedColor);
        mTitlePadding = dp(16);
        mFooterLineHeight = dp(1);
        mFooterIndicatorHeight = dp(3);
        mVerticalPadding = dp(10);
    }

    /**
     * Keeps fractional pixels, unlike a truncating int conversion.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /** 文字大小，px */
    public void setTextSize(float textSize) {
        mPaintText.setTextSize(textSize);
        // Text size changes the measured height, so layout is requested as well as a redraw.
        // setTitlePadding only moves titles sideways and just redraws.
        requestLayout();
        invalidate();
    }

    public void setSelectedBold(boolean selectedBold) {
        mBoldText = selectedBold;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    /** 底线和指示条的颜色 */
    public void setFooterColor(int footerColor) {
        mPaintFooter.setColor(footerColor);
        invalidate();
    }

    public void setFooterLineHeight(float footerLineHeight) {
        mFooterLineHeight = footerLineHeight;
        requestLayout();
        invalidate();
    }

    public void setFooterIndicatorHeight(float footerIndicatorHeight) {
        mFooterIndicatorHeight = footerIndicatorHeight;
        requestLayout();
        invalidate();
    }

    /** 标题左右两侧的留白，px */
    public void setTitlePadding(float titlePadding) {
        mTitlePadding = titlePadding;
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) return 0;
        return mViewPager.getAdapter().getCount();
    }

    /**
     * Called only while a pager with an adapter is bound. A null title becomes an empty string of
     * zero width, but its slot is still 2 × titlePadding wide.
     */
    private String getTitle(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title.toString();
    }

    private float textWidth(int position) {
        return mPaintText.measureText(getTitle(position));
    }

    private float slotWidth(int position) {
        return textWidth(position) + 2 * mTitlePadding;
    }

    /** 各标题中心在"标题带"上的横坐标 */
    private float[] centers(int count) {
        // Slots are laid end to end from 0. With padding 16 and text widths 30 and 60, the slots
        // are 62 and 92 wide and the centres are 31 and 108.
        float[] centers = new float[count];
        float x = 0;
        for (int i = 0; i < count; i++) {
            float w = slotWidth(i);
            centers[i] = x + w / 2;
            x += w;
        }
        return centers;
    }

    /** 当前滚动位置对应的标题带横坐标（显示在视图中央） */
    private float scrollCenter(float[] centers) {
        int count = centers.length;
        float center = centers[mCurrentPage];
        // Interpolates toward the next centre: halfway from page 0 to 1 in the example above gives
        // 31 + 0.5 × 77 = 69.5. On the last page there is nothing to interpolate toward.
        if (mPageOffset > 0 && mCurrentPage + 1 < count) {
            center += mPageOffset * (centers[mCurrentPage + 1] - centers[mCurrentPage]);
        }
        return center;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        // One line of text, vertical padding above and below it, then the indicator bar and the
        // footer line stacked at the bottom.
        float height = (fm.descent - fm.ascent) + 2 * mVerticalPadding + mFooterIndicatorHeight + mFooterLineHeight;
        // Width always takes the offered size; height goes through resolveSize so exact or at-most
        // specs are respected.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;
        // Clamps a stale page index after the adapter shrank, so the centres lookup stays in
        // range.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
        float[] centers = centers(count);
        float scroll = scrollCenter(centers);
        float viewCenter = getWidth() / 2f;
        // The highlight moves to the next title once the scroll passes halfway.
        int selected = (mPageOffset > 0.5f && mCurrentPage + 1 < count) ? mCurrentPage + 1 : mCurrentPage;

        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        // ascent is negative, so subtracting it puts the top of the text right at the top padding
        // plus the vertical padding.
        float baseline = getPaddingTop() + mVerticalPadding - fm.ascent;
        for (int i = 0; i < count; i++) {
            // Example: in a 360px view with scroll 69.5, title 0 is centred at 180 + 31 - 69.5 =
            // 141.5.
            float x = viewCenter + centers[i] - scroll;
            float w = textWidth(i);
            // Titles that lie wholly outside the view are skipped.
            if (x + w / 2 < 0 || x - w / 2 > getWidth()) continue;
            boolean isSelected = i == selected;
            mPaintText.setColor(isSelected ? mSelectedColor : mTextColor);
            mPaintText.setTypeface(isSelected && mBoldText ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(getTitle(i), x - w / 2, baseline, mPaintText);
        }

        float bottom = getHeight() - getPaddingBottom();
        if (mFooterLineHeight > 0) {
            canvas.drawRect(0, bottom - mFooterLineHeight, getWidth(), bottom, mPaintFooter);
        }
        if (mFooterIndicatorHeight > 0) {
            // The indicator stays centred under the view centre. Only its width changes, blending
            // from the current title's text width to the next one's as the offset grows.
            float w = textWidth(mCurrentPage);
            if (mPageOffset > 0 && mCurrentPage + 1 < count) {
                w += mPageOffset * (textWidth(mCurrentPage + 1) - w);
            }
            float top = bottom - mFooterLineHeight - mFooterIndicatorHeight;
            canvas.drawRect(viewCenter - w / 2, top, viewCenter + w / 2, top + mFooterIndicatorHeight, mPaintFooter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        // Once titles exist, every event is consumed, including DOWN, and that is what lets
        // ACTION_UP reach this view.
        if (count == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] centers = centers(count);
            // Maps the touch x back to band coordinates, the inverse of the x used in onDraw; a
            // touch at the view centre lands on the current scroll position.
            float x = event.getX() - getWidth() / 2f + scrollCenter(centers);
            for (int i = 0; i < count; i++) {
                float half = slotWidth(i) / 2;
                // Slot ranges are half-open and adjacent, so a band point matches at most one
                // title. Touches beyond either end match none and do nothing.
                if (x >= centers[i] - half && x < centers[i] + half) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. Otherwise the listener moves from the old pager
        // to the new one, and a null pager throws at addOnPageChangeListener.
        if (mViewPager == view) return;
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Updates the drawn page at once instead of waiting for pager callbacks.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Outer listener that gets every pager callback after this indicator has updated its own
        // state.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Titles and count are read from the adapter on every draw, so a redraw is enough to show
        // new ones.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already tracks position and offset, so only
        // selections made while idle update the state here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
