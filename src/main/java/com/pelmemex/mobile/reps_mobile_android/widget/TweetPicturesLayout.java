/*
 * Shows up to nine images in a three-column grid of square cells separated by a 4dp gap. A single
 * image is drawn as a larger square spanning two cells plus the gap between them. setImage
 * rebuilds the child ImageViews and stores the full-size URL list, onMeasure sizes the cells from
 * the available width, and onLayout places children by index using their measured sizes. A tap
 * passes the whole URL list, the tapped index and the tapped view's on-screen position and size to
 * the detail screen.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.SpaceImageDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;

import java.util.ArrayList;

/**
 * 圈子的图片宫格：最多 9 张，3 列排列；只有 1 张时显示得大一些（两格宽的正方形）。
 * 点第 i 张打开 SpaceImageDetailActivity，从第 i 张大图开始浏览。
 */
public class TweetPicturesLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private int mGap;
    private ArrayList<String> mUrls = new ArrayList<>();

    public TweetPicturesLayout(Context context) {
        super(context);
        init();
    }

    public TweetPicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
    }

    /**
     * 列表行会复用，每次调用都先清掉旧图片。
     *
     * @param thumbnails 缩略图地址，先加载；失败时改用原图地址
     * @param urls       原图地址，看大图时用
     */
    public void setImage(ArrayList<String> thumbnails, ArrayList<String> urls) {
        removeAllViews();
        // The given list is stored as it is and later passed whole to the detail screen, so it may
        // hold more than the nine shown; null becomes an empty list and leaves no children.
        mUrls = urls != null ? urls : new ArrayList<String>();
        int count = Math.min(mUrls.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(R.mipmap.gray);
            String full = mUrls.get(i);
            // Thumbnails are matched by index, and a missing or shorter thumbnail list falls back
            // to the full URL at that position.
            String thumb = (thumbnails != null && i < thumbnails.size()) ? thumbnails.get(i) : full;
            ImageCacheManager.getInstance().getTopicImage(iv, thumb, R.mipmap.gray, full, 1);
            // The index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImage(v, position);
                }
            });
            addView(iv);
        }
        requestLayout();
    }

    private void openImage(View v, int position) {
        Context context = getContext();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Intent intent = new Intent(context, SpaceImageDetailActivity.class);
        intent.putStringArrayListExtra("imageUrl", mUrls);
        intent.putExtra("position", position);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", v.getWidth());
        intent.putExtra("height", v.getHeight());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; only
        // an Activity can also switch off the transition with overridePendingTransition(0, 0).
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Subtracts the two gaps and splits the rest into three cells, truncating, e.g. 300px with an
     * 8px gap gives (300 - 16) / 3 = 94px.
     */
    private int cellSize(int width) {
        return (width - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count > 0 && width > 0) {
            int cell = cellSize(width);
            if (count == 1) {
                // One image takes two cells plus the gap between them, e.g. 94 * 2 + 8 = 196px
                // square.
                int size = cell * 2 + mGap;
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                height = size;
            } else {
                int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
                for (int i = 0; i < count; i++) {
                    getChildAt(i).measure(spec, spec);
                }
                // Rows round up, e.g. 5 images give (5 + 2) / 3 = 2 rows and a height of 2 * 94 +
                // 8 = 196px.
                int rows = (count + COLUMNS - 1) / COLUMNS;
                height = rows * cell + (rows - 1) * mGap;
            }
        }
        // Width always fills the spec size; with no children the height is 0 and the padding is
        // left out.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                height + (count > 0 ? getPaddingTop() + getPaddingBottom() : 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            // Positions come from each child's measured size, so the single large image lands at
            // column 0, row 0 without a special case.
            int x = left + col * (w + mGap);
            int y = top + row * (h + mGap);
            child.layout(x, y, x + w, y + h);
        }
    }
}
