/*
 * Builds each news row in code as a vertical LinearLayout with a title and a date line, and keeps
 * both TextViews in a ViewHolder stored as the row's tag so a recycled row skips the construction.
 * Bound data comes straight from the News fields title and releaseTime, and the adapter holds the
 * caller's list reference without copying it.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.common.Entity.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园资讯列表，每行显示标题和发布日期
 */
public class NewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<News> mNewsList;

    public NewsAdapter(Context context, List<News> newsList) {
        this.mContext = context;
        // A null list becomes an empty one so getCount and getView never see null.
        this.mNewsList = newsList != null ? newsList : new ArrayList<News>();
    }

    /**
     * Does not notify; the caller calls notifyDataSetChanged.
     */
    public void setNewsList(List<News> newsList) {
        // Keeps the given reference, so later edits to that list also show up after the next
        // notifyDataSetChanged.
        this.mNewsList = newsList != null ? newsList : new ArrayList<News>();
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public News getItem(int position) {
        return mNewsList.get(position);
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
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            // AbsListView.LayoutParams because the row's parent is a list; full width, with height
            // following the two lines.
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            viewHolder.tvTitle = new TextView(mContext);
            viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
            // Long titles stop at two lines and end with an ellipsis.
            viewHolder.tvTitle.setMaxLines(2);
            viewHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(viewHolder.tvTitle);
            viewHolder.tvTime = new TextView(mContext);
            viewHolder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.tvTime.setTextColor(Color.parseColor("#999999"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Puts a 6 dp gap between the title and the date.
            lp.topMargin = dp(6);
            row.addView(viewHolder.tvTime, lp);
            convertView = row;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        News news = mNewsList.get(position);
        viewHolder.tvTitle.setText(news.title);
        viewHolder.tvTime.setText(getDate(news.releaseTime));
        return convertView;
    }

    // 只显示日期部分（yyyy-MM-dd）
    private String getDate(String releaseTime) {
        if (releaseTime == null) {
            return "";
        }
        // Keeps the first 10 characters: a 19-character value such as a date followed by a time is
        // cut to the date, a value of 10 characters or fewer is returned unchanged, and null
        // becomes an empty string.
        return releaseTime.length() > 10 ? releaseTime.substring(0, 10) : releaseTime;
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel: at density 3.0, 12 dp gives 12*3+0.5 = 36.5, cast to 36.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Static so that holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
