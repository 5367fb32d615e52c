package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 统计分析宫格：每格上面图标，下面名称。icons与names按下标对应。
 */
public class StatisticalAnalysisAdapter extends BaseAdapter {
    protected Context mContext;
    private int[] icons;
    private String[] names;

    public StatisticalAnalysisAdapter(Context context, int[] icons, String[] names) {
        this.mContext = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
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
            convertView = newItemView(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (icons != null && position < icons.length) {
            viewHolder.ivIcon.setImageResource(icons[position]);
        }
        viewHolder.tvName.setText(names[position]);
        return convertView;
    }

    /**
     * 新建一格（图标在上，名称在下），并把图标和名称放进viewHolder
     */
    protected View newItemView(ViewHolder viewHolder) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int pad = dp(16);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        viewHolder.ivIcon = new ImageView(mContext);
        cell.addView(viewHolder.ivIcon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        viewHolder.tvName = new TextView(mContext);
        viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        viewHolder.tvName.setTextColor(Color.parseColor("#333333"));
        viewHolder.tvName.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        cell.addView(viewHolder.tvName, lp);
        return cell;
    }

    protected int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
