package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.apply.MyApplyInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

/**
 * Grid of apply entries, each with a title, an icon, a badge and an unread marker.
 */
public class MyApplyGridViewAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<MyApplyInfo> list;

    public ArrayList<MyApplyInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MyApplyInfo> list) {
        this.list = list;
    }

    /**
     * This constructor leaves the list null. Call setList or replaceValue before the grid calls
     * getCount.
     */
    public MyApplyGridViewAdapter(Context context) {
        this.context = context;
    }

    public MyApplyGridViewAdapter(Context context, ArrayList<MyApplyInfo> list) {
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

    class ViewHolder {
        ImageView unreadCount;

        ImageView appImage;

        TextView appName;

        BadgeView badge;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MyApplyInfo itemInfo = list.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myapp_grid_item, null);
            holder = new ViewHolder();
            holder.appImage = (ImageView) convertView.findViewById(R.id.item_image);
            holder.appName = (TextView) convertView.findViewById(R.id.item_text);
            holder.badge = (BadgeView) convertView.findViewById(R.id.item_barge);
            holder.unreadCount = (ImageView) convertView.findViewById(R.id.item_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.appName.setText(itemInfo.getTitle());
        holder.appImage.setBackgroundResource(itemInfo.getResourceId());
        // The badge shows only for a non-empty value other than "0". For example, "5" shows a
        // badge, while "0" or an empty value hides it.
        if (!Tools.isEmpty(itemInfo.getBargeValue()) && !itemInfo.getBargeValue().equalsIgnoreCase("0")) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(itemInfo.getBargeValue());
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // The unread marker shows only for a positive count. It is hidden otherwise so that
        // recycled cells reset.
        if (!Tools.isEmpty(itemInfo.getUnreadCount()) && itemInfo.getUnreadCount() > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Copies the entries into the held list instead of keeping the argument. A null argument
     * clears the grid.
     */
    public void replaceValue(ArrayList<MyApplyInfo> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
