/*
 * Lists NoticeInfo rows, each showing an icon resource, title, content, time text and a count
 * drawn as the label of a button. Rows are inflated with a LayoutInflater taken from the context's
 * system service and cached through a ViewHolder tag. With the single-argument constructor the
 * inflater is only obtained when setList is called, so that call has to come before any row is
 * drawn.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeListItemAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mInflater;

    /**
     * Starts empty so a context-only adapter reports zero rows until setList is called.
     */
    private List<NoticeInfo> list = new ArrayList<NoticeInfo>();

    public NoticeListItemAdapter(Context c) {
        context = c;
    }

    public NoticeListItemAdapter(Context context, List<NoticeInfo> list) {
        this.context = context;
        this.list = list;
        // The string is the standard layout-inflater service name, the value of
        // Context.LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public final int getCount() {
        // A null list passed to setList or the constructor counts as zero rows.
        return list != null ? list.size() : 0;
    }

    public final Object getItem(int position) {
        return list.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        ImageView noticeIcon;
        TextView noticeTitle;
        TextView noticeContent;
        TextView noticeTime;
        Button noticeCounte;
        public NoticeInfo info;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NoticeInfo itemInfo = list.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notice_list_item_new, null);
            holder = new ViewHolder();
            holder.noticeIcon = (ImageView) convertView.findViewById(R.id.notice_row_icon);
            holder.noticeTitle = (TextView) convertView.findViewById(R.id.notice_row_title);
            holder.noticeContent = (TextView) convertView.findViewById(R.id.notice_row_content);
            holder.noticeTime = (TextView) convertView.findViewById(R.id.notice_row_time);
            holder.noticeCounte = (Button) convertView.findViewById(R.id.notice_row_count);
            // Set only when the view is first created; a recycled view keeps the item it was
            // created with in this field.
            holder.info = itemInfo;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.noticeIcon.setBackgroundResource(itemInfo.getResourceId());
        holder.noticeTitle.setText(itemInfo.getTitle());
        holder.noticeContent.setText(itemInfo.getContent());
        holder.noticeTime.setText(itemInfo.getTimeStr());
        // The count is turned into text so the button shows the number rather than treating it as
        // a resource id.
        holder.noticeCounte.setText(itemInfo.getCount() + "");
        return convertView;
    }

    public List<NoticeInfo> getList() {
        return list;
    }

    public void setList(List<NoticeInfo> list) {
        this.list = list;
        // Also fetches the inflater, which the single-argument constructor leaves unset; it does
        // not call notifyDataSetChanged, so the caller must request a redraw.
        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
