/*
 * Binds a list of AddressInfo entries to address_book_item rows, each showing a name, a phone
 * number and an avatar resource. Rows are recycled: the first time a row is inflated, a ViewHolder
 * caching its child views is stored as the row's tag, and it is read back when the widget passes
 * that view in again. setList swaps the list but does not notify the widget, so callers must call
 * notifyDataSetChanged afterwards for the change to show.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount returns 0 before setList is called; setList may replace it with
     * null, which getCount treats as empty.
     */
    private List<AddressInfo> list = new ArrayList<>();

    public AddressItemAdapter(Context c) {
        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return list != null ? list.size() : 0;
    }

    public final Object getItem(int position) {
        return list.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        AddressInfo itemInfo = list.get(position);

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once; on reuse the cached holder replaces those findViewById
        // calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.address_book_item, null);

            holder = new ViewHolder();
            holder.avator = (ImageView) convertView.findViewById(R.id.address_avator);
            holder.name = (TextView) convertView.findViewById(R.id.address_user_name);
            holder.phone = (TextView) convertView.findViewById(R.id.address_user_phone);
            holder.info = itemInfo;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and avatar are set on every call, new or recycled, because a recycled row still
        // shows the values of the entry it was last bound to.
        holder.name.setText(itemInfo.getName());
        holder.phone.setText(itemInfo.getPhone());
        holder.avator.setBackgroundResource(itemInfo.getAvatorRid());
        return convertView;
    }

    public List<AddressInfo> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to it show up on the
     * next redraw.
     */
    public void setList(List<AddressInfo> list) {
        this.list = list;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        public AddressInfo info;
        ImageView avator;
        TextView name;
        TextView phone;
        ImageView dial;
        ImageView sms;
        ImageView chat;
    }

}
