package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 工资条：每组是一个月份，组内每行是一项（名称：金额）。
 * 应用里没有取工资数据的接口（服务端也没有），所以列表为空。
 */
public class WagesAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    // 组标题，如“2016年9月”
    private ArrayList<String> groups = new ArrayList<String>();
    // 与groups按下标对应，每项为“名称：金额”
    private ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();

    public WagesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tvGroup = (TextView) (convertView != null ? convertView : newRow(16, 14));
        tvGroup.setTextColor(Color.parseColor("#333333"));
        tvGroup.setText(groups.get(groupPosition));
        return tvGroup;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tvChild = (TextView) (convertView != null ? convertView : newRow(14, 32));
        tvChild.setTextColor(Color.parseColor("#666666"));
        tvChild.setText(children.get(groupPosition).get(childPosition));
        return tvChild;
    }

    private TextView newRow(int textSizeSp, int leftPaddingDp) {
        TextView tv = new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density + 0.5f);
        tv.setPadding((int) (leftPaddingDp * density + 0.5f), pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
