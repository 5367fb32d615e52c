/*
 * Supplies one TextView per page label for a horizontal strip, building each label in code rather
 * than from a layout and reusing a recycled label when one is given. The highlight position is
 * fixed at construction, since no method changes current.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 作业题目的横向页码条。current从1开始，对应列表的第current项高亮显示。
 * 持有调用方的列表，调用方改动列表后notifyDataSetChanged即可。
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private ArrayList<String> mList;
    private Context mContext;
    private int current;

    public HorizontalListViewAdapter(ArrayList<String> list, Context context, int current) {
        // A null list becomes a private empty list, so the strip stays empty whatever the caller
        // does later.
        this.mList = list != null ? list : new ArrayList<String>();
        this.mContext = context;
        this.current = current;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvPage;
        if (convertView == null) {
            tvPage = new TextView(mContext);
            // 12 dp to pixels, rounded: at density 2.0, 12*2+0.5 = 24.5 gives 24 px at the sides
            // and 12 px at top and bottom.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            tvPage.setPadding(pad, pad / 2, pad, pad / 2);
            tvPage.setGravity(Gravity.CENTER);
            tvPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            convertView = tvPage;
        } else {
            tvPage = (TextView) convertView;
        }
        tvPage.setText(mList.get(position));
        // current从1开始
        boolean selected = position == current - 1;
        // Example: current 3 highlights position 2 and current 0 highlights nothing; the colour is
        // set on every bind so a recycled label never keeps an old highlight.
        tvPage.setTextColor(selected ? Color.parseColor("#1E90FF") : Color.parseColor("#333333"));
        return convertView;
    }
}
