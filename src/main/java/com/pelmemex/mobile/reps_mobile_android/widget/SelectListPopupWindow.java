/*
 * Shows a full-screen grid of strings below an anchor, highlights the row equal to the current
 * selection, and hands the tapped string to a SelectTypeListener. The grid's adapter keeps its own
 * copy of the strings, which setList refreshes, while the list field is used to look up a tapped
 * position. When a TitleBar is given, opening the popup sets its title drawable flag to true and
 * every close sets it to false, because the dismiss listener sends all closes through
 * dismissPopup. setSelectTypeListener must be called before any row is tapped.
 */
package com.pelmemex.mobile.reps_mobile_android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectListPopupWindow extends PopupWindow {

    private Context context;

    /**
     * Used only to look up the clicked item. The grid shows the adapter's own copy, filled from
     * the constructor's list and again by each setList.
     */
    private ArrayList<String> list;

    private SelectAdapter adapter;
    /**
     * Called without a null check when a row is tapped.
     */
    private SelectTypeListener selectTypeListener;

    private RelativeLayout topicLayout;
    private TextView selectTv;  //话题选择
    private TitleBar titleBar;
    /**
     * Set by setSelection or by a tap, and read by the adapter each time it binds a row.
     */
    private String selectContent;

    public SelectListPopupWindow(Context context, ArrayList<String> list) {
        super(context);
        this.context = context;
        this.list = list;
        init();
    }

    public SelectListPopupWindow(Context context, ArrayList<String> list, TitleBar titleBar) {
        super(context);
        this.context = context;
        this.list = list;
        this.titleBar = titleBar;
        init();
    }

    /**
     * 初始化popupWindow;设置宽和高
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.select_list_popup, null);
        GridView selectGridview = (GridView) view.findViewById(R.id.select_gridview);
        topicLayout = (RelativeLayout) view.findViewById(R.id.topic_layout);
        // Tapping the surrounding layout area closes the popup.
        topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // The adapter starts with an empty list and copies the constructor's list into it, so
        // later changes to the caller's list don't appear until setList is called.
        adapter = new SelectAdapter(context, new ArrayList<String>());
        adapter.replaceAll(list);
        selectGridview.setAdapter(adapter);
        selectGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the list field are ignored, so the listener never gets an
                // index the list lacks.
                if (list != null && list.size() > position) {
                    // The popup closes before the choice is recorded and reported. The saved
                    // selectContent is highlighted the next time rows are bound.
                    dismissPopup();
                    selectContent = list.get(position);
                    selectTypeListener.onFinish(list.get(position));
                }
            }
        });

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(R.style.popup_window_style);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Every close, including outside touches and the back key, passes through dismissPopup, so
        // the title bar flag is reset.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopup();
            }
        });
    }

    /**
     * Only stores the value. Rows already drawn keep their colors until the adapter binds them
     * again.
     */
    public void setSelection(String content) {
        selectContent = content;
    }

    public void setSelectTypeListener(SelectTypeListener selectTypeListener) {
        this.selectTypeListener = selectTypeListener;
    }

    /**
     * Null is accepted: the adapter then shows an empty grid, and the tap check ignores every
     * position.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
        if (adapter != null) {
            adapter.replaceAll(list);
        }
    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Only on API 24 and 25, the height becomes the screen height minus the anchor's visible
        // bottom, for example 1920 - 400 = 1520 pixels. On other levels it stays MATCH_PARENT. The
        // new height remains for later shows.
        if (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Same height rule as the three-argument overload.
        if (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public void showPopup(View view) {
        // Opens or closes the popup. showAsDropDown(view, 0, 0) goes through the override above.
        if (!isShowing()) {
            if (titleBar != null) {
                titleBar.setTitleDrawableRight(true);
            }
            showAsDropDown(view, 0, 0);
        } else {
            if (titleBar != null) {
                titleBar.setTitleDrawableRight(false);
            }
            dismiss();
        }
    }

    public void dismissPopup() {
        if (titleBar != null) {
            titleBar.setTitleDrawableRight(false);
        }


        this.dismiss();
    }

    public interface SelectTypeListener {
        void onFinish(String seltectTopic);
    }

    private class SelectAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        public SelectAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.topic_type_item, null);
                // The recycled row's tag is the TextView itself. It is kept in the outer selectTv
                // field, which each getView call overwrites.
                selectTv = (TextView) convertView.findViewById(R.id.select_tv);
                convertView.setTag(selectTv);
            } else {
                selectTv = (TextView) convertView.getTag();
            }

            selectTv.setText(list.get(position));

            // selectContent may be null when no selection was set. The matching row is drawn in
            // the highlight color.
            if (selectContent != null && selectContent.equals(list.get(position))) {
                selectTv.setTextColor(context.getResources().getColor(R.color.login_btn_color));
            } else {
                selectTv.setTextColor(context.getResources().getColor(R.color.black_size));
            }


            return convertView;
        }

        /**
         * Copies the given items into the adapter's own list and redraws. Null clears the grid.
         */
        public void replaceAll(ArrayList<String> liststr) {
            if (liststr == null) {
                liststr = new ArrayList<String>();
            }

            list.clear();
            list.addAll(liststr);
            notifyDataSetChanged();
        }
    }

}
