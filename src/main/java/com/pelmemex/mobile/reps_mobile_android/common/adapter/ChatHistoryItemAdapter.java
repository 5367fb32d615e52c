/*
 * Binds ChatHistoryInfo entries to chat_history_item rows showing an avatar, a name, the content,
 * a time and a count badge. When a row is inflated, its child views and a BadgeView attached to
 * the avatar's RelativeLayout are created once and kept in a ViewHolder stored as the row tag.
 * Recycled rows therefore only rebind values. setList replaces the list and also obtains the
 * inflater; it does not call notifyDataSetChanged, so callers must.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ChatHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChatHistoryInfo> list = new ArrayList<>();

    /**
     * Leaves mInflater null, so setList must run before the first getView inflates a row, or
     * inflate throws NullPointerException.
     */
    public ChatHistoryItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list object, not a copy.
     */
    public ChatHistoryItemAdapter(Context context, List<ChatHistoryInfo> list) {
        mContext = context;
        this.list = list;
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
        ChatHistoryInfo itemInfo = list.get(position);
        // Only a freshly inflated row builds a BadgeView, so each row owns exactly one badge
        // however often it is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_history_item, null);
            holder = new ViewHolder();
            holder.avator = (ImageView) convertView.findViewById(R.id.chat_history_avator);
            holder.name = (TextView) convertView.findViewById(R.id.chat_history_user_name);
            holder.content = (TextView) convertView.findViewById(R.id.chat_history_content);
            holder.time = (TextView) convertView.findViewById(R.id.chat_history_time);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.chat_history_avator_bl);
            holder.badge = new BadgeView(mContext);
            // setTargetView attaches the badge over rl, and the next two calls place it at the
            // top-right corner with no margin.
            holder.badge.setTargetView(holder.rl);
            holder.badge.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
            holder.badge.setBadgeMargin(0,0,0,0);

            holder.info = itemInfo;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All five values are set on every bind because a recycled row still shows the entry it
        // last displayed.
        holder.avator.setBackgroundResource(itemInfo.getAvatorRid());
        holder.name.setText(itemInfo.getName());
        holder.content.setText(itemInfo.getContent());
        holder.time.setText(itemInfo.getTime());
        // The count is turned into text by string concatenation, so 3 becomes "3"; passing the int
        // alone would select setText's resource-id overload.
        holder.badge.setText(itemInfo.getCount()+"");
        return convertView;
    }

    public List<ChatHistoryInfo> getList() {
        return list;
    }

    /**
     * A null list is reported as empty by getCount.
     */
    public void setList(List<ChatHistoryInfo> list) {
        this.list = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        public ChatHistoryInfo info;
        ImageView avator;
        TextView name;
        TextView content;
        TextView time;
        BadgeView badge;
        RelativeLayout rl;
    }
}
