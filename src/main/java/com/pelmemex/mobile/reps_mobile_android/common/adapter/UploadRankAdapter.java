/*
 * Fills a ranking list from PersonRankList entries, one row per entry with a two-digit rank, a
 * resource count and a name. The index given to the list constructor picks which name field is
 * shown, and replaceAll swaps in new results in place.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PersonRankList;

import java.util.ArrayList;
import java.util.List;

public class UploadRankAdapter extends BaseAdapter {

    private ArrayList<PersonRankList> list;
    private Context mContext;
    private String[] names;
    private String[] counts;
    private int[] icons;
    /**
     * 0 shows getUserName in each row and 1 shows getName.
     */
    private int index;

    public UploadRankAdapter(Context context, String[] names, int[] icons,
                             String[] counts) {
        this.mContext = context;
        this.names = names;
        this.counts = counts;
        this.icons = icons;
        // This constructor starts with an empty list, so rows appear only after replaceAll.
        this.list = new ArrayList<PersonRankList>();

    }

    public UploadRankAdapter(Context mContext, ArrayList<PersonRankList> list, int index) {
        this.mContext = mContext;
        this.list = list;
        this.index = index;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_upload_rank, null);
            viewHolder.tvRank = ((TextView) convertView.findViewById(R.id.tv_rank));
            viewHolder.tvCount = ((TextView) convertView.findViewById(R.id.tv_count));
            viewHolder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));
            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PersonRankList rankList = list.get(position);
        // Even positions, that is ranks 1, 3 and 5, get one color and odd positions get the other,
        // which stripes the list.
        if (position % 2 == 0) {
            viewHolder.tvRank.setTextColor(mContext.getResources().getColor(R.color.more_button_press_color));

        } else {
            viewHolder.tvRank.setTextColor(mContext.getResources().getColor(R.color.default_dep3_grey_color));

        }
        // Ranks below 10 are zero-padded: position 0 shows "01" and position 9 shows "10".
        if (position + 1 < 10) {
            viewHolder.tvRank.setText("0" + (position + 1));

        } else {
            viewHolder.tvRank.setText((position + 1) + "");

        }

        // The count is followed by "个资源", so 12 becomes "12个资源".
        viewHolder.tvCount.setText(rankList.getResNum() + "个资源");
        if (index == 0) {
            viewHolder.tvName.setText(rankList.getUserName());
        } else if (index == 1) {
            viewHolder.tvName.setText(rankList.getName());
        }


        return convertView;
    }

    static class ViewHolder {
        TextView tvRank;
        ImageView ivHead;
        TextView tvName;
        TextView tvCount;
    }

    /**
     * Clears and refills the held list in place, so a list passed to the second constructor is
     * changed as well.
     */
    public void replaceAll(List<PersonRankList> results) {
        list.clear();

        list.addAll(results);

        notifyDataSetChanged();
    }
}
