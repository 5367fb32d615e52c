/*
 * Builds an emoji keyboard in code. init fills mEmojis with one hex string per code point in the
 * fixed range, then adds a ViewPager whose adapter calls createPage for each page, then a row of
 * dots kept in step with the pager through selectDot. Each page is a GridView over a slice of
 * mEmojis plus a trailing delete cell. Taps go to the listener from setEventListener, which is
 * read on each click and so can be set at any time. Pages are built when the pager instantiates
 * them and removed in destroyItem.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.widget.way.FaceHelper;

import java.util.ArrayList;

/**
 * 表情面板：分页的表情宫格，每页 {@link FaceHelper#FACE_NUM_PER_PAGE} 个表情，最后一格是删除键，
 * 下面是页码圆点。
 * <p/>
 * 表情用 Unicode 码点的十六进制串表示（如 "1f600"），图片是 mipmap "emoji_u" + 码点，与
 * EmojiHelper.getBitmapByRid 的读法一致；没有对应图片时格子里显示该字符本身。
 * 点表情回调 {@link EventListener#onEmojiSelected(String)}，点删除键回调 {@link EventListener#onBackspace()}。
 */
public class EmojiView extends LinearLayout {

    /**
     * COLUMNS sets the grid width. ROWS only sizes the pager height, so the rows actually shown
     * follow from FACE_NUM_PER_PAGE plus the delete cell, divided by COLUMNS.
     */
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /** 码点 U+1F600 到 U+1F64F（表情符号区） */
    private static final int FIRST_EMOJI = 0x1f600;
    private static final int LAST_EMOJI = 0x1f64f;

    /**
     * While this is null, taps on emoji and on the delete key are ignored.
     */
    private EventListener mEventListener;
    /**
     * Hex strings without a prefix, in code point order. They are filled once in init and never
     * changed, so the page slices stay stable.
     */
    private final ArrayList<String> mEmojis = new ArrayList<>();
    private ViewPager mViewPager;
    private LinearLayout mDots;
    /**
     * Height of every grid cell in pixels, fixed at 44dp; it also sizes the pager.
     */
    private int mCellSize;

    public EmojiView(Context context) {
        super(context);
        init(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * Converts dp to pixels and truncates, so on a 2.625 density screen dp(6) gives 15.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        // 0x1f600 to 0x1f64f inclusive gives 80 entries, from "1f600" to "1f64f".
        for (int code = FIRST_EMOJI; code <= LAST_EMOJI; code++) {
            mEmojis.add(Integer.toHexString(code));
        }
        mCellSize = dp(44);

        // Ceiling division, so a partly filled last page still counts. With 80 emoji and, for
        // instance, 20 per page this is (80 + 19) / 20 = 4. With 21 per page it is 100 / 21 = 4,
        // and the last page holds 17.
        final int pageCount = (mEmojis.size() + FaceHelper.FACE_NUM_PER_PAGE - 1) / FaceHelper.FACE_NUM_PER_PAGE;
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so comparing identities
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Three rows of cells plus 16dp for the grid's 8dp top and bottom padding set in
        // createPage.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, mCellSize * ROWS + dp(16)));

        mDots = new LinearLayout(context);
        mDots.setOrientation(HORIZONTAL);
        mDots.setGravity(Gravity.CENTER);
        // One dot per page in pager order; selectDot relies on the child index matching the page
        // index.
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            mDots.addView(dot, lp);
        }
        LayoutParams dl = new LayoutParams(LayoutParams.MATCH_PARENT, dp(20));
        addView(mDots, dl);
        // Highlights the first dot by hand, because the pager starts on page 0 and onPageSelected
        // is not called for that initial page.
        selectDot(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Repaints every dot so the old highlight is cleared. A page value outside 0..pageCount-1
     * leaves all dots grey.
     */
    private void selectDot(int page) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == page ? Color.parseColor("#888888") : Color.parseColor("#D0D0D0"));
            mDots.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    /**
     * 一页：本页的表情加最后一格删除键。
     */
    private View createPage(int page) {
        // start is page × per-page, and end is clamped to the list size so the last page can be
        // short. For example, page 3 of 80 with 21 per page covers 63 up to 80.
        int start = page * FaceHelper.FACE_NUM_PER_PAGE;
        int end = Math.min(start + FaceHelper.FACE_NUM_PER_PAGE, mEmojis.size());
        // Copied into a new list so the adapter and the click listener hold their own fixed slice
        // rather than a subList view.
        final ArrayList<String> pageEmojis = new ArrayList<>(mEmojis.subList(start, end));

        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setPadding(dp(8), dp(8), dp(8), dp(8));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell for the delete key. It always sits right after the page's last
                // emoji, not in a fixed grid corner.
                return pageEmojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell has no data item, so it maps to null.
                return position < pageEmojis.size() ? pageEmojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A position equal to the slice size is the delete cell; the click listener uses
                // the same test to choose backspace over emoji.
                if (position == pageEmojis.size()) {
                    View delete = new DeleteKeyView(getContext());
                    delete.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mCellSize));
                    return delete;
                }
                String code = pageEmojis.get(position);
                // Looks up a mipmap named "emoji_u" plus the hex code in the app's own package.
                // getIdentifier returns 0 when there is no such image, and that selects the text
                // fallback.
                int resId = getResources().getIdentifier("emoji_u" + code, "mipmap",
                        getContext().getPackageName());
                if (resId != 0) {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv.setPadding(dp(6), dp(6), dp(6), dp(6));
                    iv.setImageResource(resId);
                    iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mCellSize));
                    return iv;
                }
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                // Parses the hex back to a code point and turns it into a surrogate pair, since
                // these code points lie above U+FFFF.
                tv.setText(new String(Character.toChars(Integer.parseInt(code, 16))));
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mCellSize));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing when no listener is set.
                if (mEventListener == null) return;
                if (position == pageEmojis.size()) {
                    mEventListener.onBackspace();
                } else {
                    mEventListener.onEmojiSelected(pageEmojis.get(position));
                }
            }
        });
        return grid;
    }

    /**
     * 删除键：画一个左指的退格符号。
     */
    private static class DeleteKeyView extends View {
        /**
         * One paint, stroked 1.5dp wide, is shared by the outline and the cross.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DeleteKeyView(Context context) {
            super(context);
            mPaint.setColor(Color.parseColor("#666666"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // s is a fifth of the shorter side, so the symbol scales with the cell. In a 50×44
            // cell, s = 8.8 and the outline is 3s = 26.4 wide and 2s = 17.6 high.
            float s = Math.min(getWidth(), getHeight()) / 5f;
            // 五边形外框
            Path path = new Path();
            // The point sits 1.6s left of centre, and the rectangular body runs from -0.8s to
            // +1.4s.
            path.moveTo(cx - 1.6f * s, cy);
            path.lineTo(cx - 0.8f * s, cy - s);
            path.lineTo(cx + 1.4f * s, cy - s);
            path.lineTo(cx + 1.4f * s, cy + s);
            path.lineTo(cx - 0.8f * s, cy + s);
            path.close();
            canvas.drawPath(path, mPaint);
            // 叉号
            float d = s * 0.45f;
            // 0.3s is the midpoint of the body (-0.8s to +1.4s), so the cross is centred in the
            // rectangle, not under the point.
            float x = cx + 0.3f * s;
            canvas.drawLine(x - d, cy - d, x + d, cy + d, mPaint);
            canvas.drawLine(x - d, cy + d, x + d, cy - d, mPaint);
        }
    }

    public interface EventListener {
        void onBackspace();

        void onEmojiSelected(String res);
    }
}
