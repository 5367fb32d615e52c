package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of applications, each with a title, an icon and an unread marker.
 */
public class MyAppListItemAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    private List<MyApplicationInfo> list;

    /**
     * The inflater is only obtained in setList. setList must run before the grid asks for views,
     * because getCount and getView use the list without a null check.
     */
    public MyAppListItemAdapter(Context c) {
        mContext = c;
    }

    public final int getCount() {
        return list.size();
    }

    public final Object getItem(int position) {
        return list.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        RelativeLayout appLayout;

        ImageView appImage;

        TextView appName;

        BadgeView badge;

        ImageView appUnread;

        public MyApplicationInfo info;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MyApplicationInfo itemInfo = list.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myapp_grid_item, null);
            holder = new ViewHolder();
            holder.appLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.appImage = (ImageView) convertView.findViewById(R.id.item_image);
            holder.appName = (TextView) convertView.findViewById(R.id.item_text);
            holder.badge = (BadgeView) convertView.findViewById(R.id.item_barge);
            holder.appUnread = (ImageView) convertView.findViewById(R.id.item_unread);

            // Set only when the row is first inflated, so a recycled row keeps the item it first
            // showed.
            holder.info = itemInfo;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.appName.setText(itemInfo.getTitle());
        holder.appImage.setBackgroundResource(itemInfo.getResourceId());
        // A negative unread count matches neither branch, which leaves the marker as the row's
        // previous use set it.
        if (itemInfo.getUnread() == 0) {
            holder.appUnread.setVisibility(View.GONE);
        } else if (itemInfo.getUnread() > 0) {
            holder.appUnread.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public List<MyApplicationInfo> getList() {
        return list;
    }

    public void setList(List<MyApplicationInfo> list) {
        this.list = list;
        mInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
    }

    /**
     * A null argument becomes an empty list. The old list is cleared before it is dropped, so a
     * caller still holding it sees it empty.
     */
    public void replaceAll(List<MyApplicationInfo> list) {
        if (list == null) {
            list = new ArrayList<MyApplicationInfo>();
        }
        if (this.list != null) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }
}
