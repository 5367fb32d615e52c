// Stand-in for the wx WheelView library (com.wx.wheelview), which no registry serves: own code written from its callers.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Stand-in for the wx WheelView library (not served): a list of three rows whose middle row is
 * the selection. Scrolling stops with an item in the middle; the middle item is reported to the
 * listener each time it changes, first when the data is set. The style gives the text sizes (sp)
 * and colours of the middle and other rows, the middle row's background and, with the Holo skin,
 * the colour and height (px) of the lines above and below it.
 */
public class WheelView<T> extends ListView {

    /** 中间一行上下各留的空行数，可见共 2 * PAD + 1 行 */
    private static final int PAD = 1;

    /**
     * This stub has only None and Holo; the library's Skin enum also has Common, which callers
     * cannot choose here.
     */
    public enum Skin {
        None, Holo
    }

    public static class WheelViewStyle {
        public int selectedTextSize = 16;
        public int selectedTextColor = Color.BLACK;
        public int selectedBackgroundColor = Color.TRANSPARENT;
        public int textSize = 16;
        public int textColor = Color.GRAY;
        public int holoBorderColor = Color.LTGRAY;
        public int holoBorderHeight = 1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final int itemHeight;
    private final Paint paint = new Paint();
    private ArrayWheelAdapter<T> wheelAdapter;
    private PaddedAdapter paddedAdapter;
    private List<T> data;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private int reported = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                refreshRows();
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        paddedAdapter = new PaddedAdapter();
        setAdapter(paddedAdapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refreshRows();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 设置数据并选中第一项；须先调用 setWheelAdapter
     */
    public void setWheelData(List<T> list) {
        this.data = list;
        wheelAdapter.setData(list);
        paddedAdapter.notifyDataSetChanged();
        reported = -1;
        setSelection(0);
        post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    /** 当前在中间的数据位置 */
    private int getCurrentPosition() {
        View top = getChildAt(0);
        int first = getFirstVisiblePosition();
        if (top != null && -top.getTop() > itemHeight / 2) {
            first++;
        }
        int count = data == null ? 0 : data.size();
        return Math.max(0, Math.min(first, count - 1));
    }

    private void snap() {
        View top = getChildAt(0);
        if (top == null) {
            return;
        }
        int offset = -top.getTop();
        int distance = offset > itemHeight / 2 ? itemHeight - offset : -offset;
        if (distance == 0) {
            report();
        } else {
            smoothScrollBy(distance, 150);
        }
    }

    private void report() {
        if (data == null || data.isEmpty()) {
            return;
        }
        int position = getCurrentPosition();
        if (position != reported) {
            reported = position;
            if (listener != null) {
                listener.onItemSelected(position, data.get(position));
            }
        }
    }

    /** 按是否在中间设置每一行的文字大小和颜色 */
    private void refreshRows() {
        int current = getCurrentPosition() + PAD;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                boolean selected = getFirstVisiblePosition() + i == current;
                TextView tv = (TextView) child;
                int size = selected ? style.selectedTextSize : style.textSize;
                if (tv.getTextSize() != TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                        getResources().getDisplayMetrics())) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                }
                tv.setTextColor(selected ? style.selectedTextColor : style.textColor);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at three rows of 40dp here. The library's WheelView lets the caller
        // set the number of visible rows with setWheelSize, which this stub does not have.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (2 * PAD + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int top = itemHeight * PAD;
        int bottom = top + itemHeight;
        paint.setColor(style.selectedBackgroundColor);
        canvas.drawRect(0, top, getWidth(), bottom, paint);
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            paint.setColor(style.holoBorderColor);
            canvas.drawRect(0, top, getWidth(), top + style.holoBorderHeight, paint);
            canvas.drawRect(0, bottom - style.holoBorderHeight, getWidth(), bottom, paint);
        }
    }

    /** 在数据前后各加 PAD 个空行，使第一项和最后一项也能停在中间 */
    private class PaddedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wheelAdapter.getCount() + 2 * PAD;
        }

        @Override
        public Object getItem(int position) {
            return isPad(position) ? null : wheelAdapter.getItem(position - PAD);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isPad(position) ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        private boolean isPad(int position) {
            return position < PAD || position >= PAD + wheelAdapter.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = isPad(position)
                    ? (convertView != null ? convertView : new View(getContext()))
                    : wheelAdapter.getView(position - PAD, convertView, parent);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return v;
        }
    }
}
