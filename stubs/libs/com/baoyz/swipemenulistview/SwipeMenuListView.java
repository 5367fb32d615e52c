// Stand-in for the baoyz SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: own code written from its callers.
package com.baoyz.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Stand-in for the baoyz SwipeMenuListView library (not served): a ListView whose rows slide left
 * when swiped, showing the menu that the creator built for the row. A menu button calls the
 * listener with the row position, the menu and the button index, then the row closes unless the
 * listener returns true. Only one row is open at a time; touching elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    /** 本次触摸只用来关闭已打开的一行 */
    private static final int STATE_SWALLOW = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private int state = STATE_NONE;
    private float downX;
    private float downY;
    private int startScroll;
    private Row touchRow;
    private Row openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View v = getChildAt(position - getFirstVisiblePosition());
        return v instanceof Row ? (Row) v : null;
    }

    /** 水平滑动超过阈值时开始拖动这一行 */
    private boolean startSwipe(MotionEvent ev) {
        if (touchRow == null || touchRow.menuWidth == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        state = STATE_SWIPE;
        downX = ev.getX();
        startScroll = touchRow.getScrollX();
        getParent().requestDisallowInterceptTouchEvent(true);
        // The list itself stops treating this touch as a tap or a scroll.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                state = STATE_NONE;
                touchRow = rowAt(downX, downY);
                if (openRow != null) {
                    boolean onMenu = touchRow == openRow
                            && downX >= openRow.getWidth() - openRow.getScrollX();
                    if (!onMenu) {
                        openRow.smoothScrollTo(0);
                        openRow = null;
                        touchRow = null;
                        state = STATE_SWALLOW;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_NONE && startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state == STATE_SWALLOW) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_SWALLOW) {
                    return true;
                }
                if (state == STATE_NONE) {
                    startSwipe(ev);
                }
                if (state == STATE_SWIPE) {
                    int x = (int) (startScroll + downX - ev.getX());
                    touchRow.scrollTo(Math.max(0, Math.min(touchRow.menuWidth, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_SWALLOW) {
                    state = STATE_NONE;
                    return true;
                }
                if (state == STATE_SWIPE) {
                    state = STATE_NONE;
                    if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
                        touchRow.smoothScrollTo(touchRow.menuWidth);
                        openRow = touchRow;
                    } else {
                        touchRow.smoothScrollTo(0);
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 一行：内容在左，菜单在内容右边；向左滚动即露出菜单
     */
    private class Row extends ViewGroup {

        View content;
        final ViewGroup menuView;
        final SwipeMenu menu;
        final int menuWidth;
        int position;

        Row(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            this.content = content;
            addView(content);
            menuView = new LinearLayout(getContext());
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, Row.this.menu, index);
                        if (!keepOpen) {
                            smoothScrollTo(0);
                            if (openRow == Row.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView);
        }

        void setContent(View view) {
            removeView(content);
            content = view;
            addView(content, 0);
        }

        void smoothScrollTo(int x) {
            ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            menuView.layout(width, 0, width + menuWidth, content.getMeasuredHeight());
        }
    }

    /**
     * 把每一行的内容放进带菜单的一行里；其余都交给原来的 adapter
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView instanceof Row) {
                row = (Row) convertView;
                View content = inner.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
                // A reused row starts closed.
                row.scrollTo(0, 0);
                if (openRow == row) {
                    openRow = null;
                }
            } else {
                // Only a newly created row gets a menu, and the creator receives it with no view
                // type set. The library's adapter differs: it sets the row's item view type on the
                // SwipeMenu before calling the creator, so menus can vary by type. Here a reused
                // row keeps the menu it was first built with.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new Row(inner.getView(position, null, parent), menu);
            }
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
