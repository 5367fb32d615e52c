/*
 * Shows each organisation's name in a row built in code, next to a check mark; the mark's
 * visibility and the name's colour depend on whether the item's id equals schoolId. setSchoolId
 * stores the new id and refreshes the list, and rows are recycled through a ViewHolder kept in the
 * row's tag.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.OrganizationData;

import java.util.List;

/**
 * 学校列表，当前选中的学校（setSchoolId）打勾显示。
 * 持有调用方的列表，调用方改动列表后notifyDataSetChanged即可。
 */
public class SchoolAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrganizationData> mList;
    private String schoolId;

    public SchoolAdapter(Context context, List<OrganizationData> list) {
        this.mContext = context;
        // The list may be null, in which case getCount reports 0, so getView and getItem are not
        // reached.
        this.mList = list;
    }

    /**
     * null clears the selection, since a null schoolId never matches in getView.
     */
    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder.tvName = new TextView(mContext);
            viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 lets the name take all the space left of the check mark.
            row.addView(viewHolder.tvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            viewHolder.tvCheck = new TextView(mContext);
            // The mark is created once per row; only its visibility changes from item to item.
            viewHolder.tvCheck.setText("✓");
            viewHolder.tvCheck.setTextColor(Color.parseColor("#1E90FF"));
            viewHolder.tvCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(viewHolder.tvCheck);
            convertView = row;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrganizationData item = mList.get(position);
        viewHolder.tvName.setText(item.getName());
        // Example: schoolId "7" selects only items whose getId() returns "7", and an item with a
        // null id is never selected.
        boolean selected = schoolId != null && schoolId.equals(item.getId());
        viewHolder.tvName.setTextColor(selected ? Color.parseColor("#1E90FF") : Color.parseColor("#333333"));
        // INVISIBLE rather than GONE keeps the mark's width, so names line up whether or not they
        // are selected.
        viewHolder.tvCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private int dp(int value) {
        // dp to rounded pixels, for example 12 dp at density 1.5 is 18.5, cast to 18.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvCheck;
    }
}
