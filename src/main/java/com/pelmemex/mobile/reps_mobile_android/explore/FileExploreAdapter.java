/*
 * Shows a directory listing from FileExploreUtils.getFilesOfDirectory as list rows built in code.
 * Index 0 of the array is the parent entry, and offset() hides it at the top level, so each
 * adapter position maps to array index position + offset(). Each row's ViewHolder is stored as the
 * row tag and carries the File it currently shows.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 文件列表adapter。files的第0项是上一级目录（见FileExploreUtils），
 * 在根目录（isTop）时不显示，其它时候显示为“..”。
 */
public class FileExploreAdapter extends BaseAdapter {
    private Context mContext;
    private File[] mFiles;
    private boolean isTop;

    public FileExploreAdapter(Context context, File[] files, boolean isTop) {
        this.mContext = context;
        // A null array is treated as empty, which gives a count of 0.
        this.mFiles = files != null ? files : new File[0];
        this.isTop = isTop;
    }

    // 根目录时跳过第0项（上一级）
    private int offset() {
        // The length check stops an empty top-level array from producing a count of -1. With 5
        // entries at the top level, the count is 4, and position 0 reads index 1.
        return isTop && mFiles.length > 0 ? 1 : 0;
    }

    @Override
    public int getCount() {
        return mFiles.length - offset();
    }

    @Override
    public Object getItem(int position) {
        return mFiles[position + offset()];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView icon;
        TextView name;
        // 点击时由调用方读取
        public File file;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(10);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.icon = new ImageView(mContext);
            row.addView(holder.icon, new LinearLayout.LayoutParams(dp(32), dp(32)));
            holder.name = new TextView(mContext);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setSingleLine(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.leftMargin = pad;
            row.addView(holder.name, lp);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int index = position + offset();
        File file = mFiles[index];
        holder.file = file;
        // Index 0 is reached only when not at the top level; it is shown as ".." instead of the
        // parent's name.
        if (index == 0) {
            holder.name.setText("..");
        } else {
            holder.name.setText(file.getName());
        }
        // Directories and files get different built-in icons.
        holder.icon.setImageResource(file.isDirectory() ? android.R.drawable.ic_menu_more
                : android.R.drawable.ic_menu_agenda);
        return convertView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
