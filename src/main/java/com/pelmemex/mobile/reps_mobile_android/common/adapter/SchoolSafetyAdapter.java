/*
 * Binds a list of SchoolSafetyData rows into list item views, numbering each row from one,
 * alternating row backgrounds by position and showing a divider only under the last row. Each row
 * caches its child views in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. Tapping a school name opens ClassSafetyActivity with the full name in a bundle.
 * refreshValue refills the held list in place and then tells the list view to redraw.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassSafetyActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolSafetyData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;

import java.util.ArrayList;

public class SchoolSafetyAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list object, so the adapter and
     * the caller share one list, which refreshValue clears and refills.
     */
    private ArrayList<SchoolSafetyData> list = new ArrayList<>();

    public SchoolSafetyAdapter(Context context, ArrayList<SchoolSafetyData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return list != null ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a fresh row is inflated; a recycled convertView
        // brings back its ViewHolder through its tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.schoolsafety_item, null);
            holder.schoolNumber = (TextView) convertView.findViewById(R.id.school_number);
            holder.itemSchool = (LinearLayout) convertView.findViewById(R.id.item_school);
            holder.schoolName = (TextView) convertView.findViewById(R.id.school_name);
            holder.schoolsum = (TextView) convertView.findViewById(R.id.school_sum);
            holder.divider = (TextView) convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbering is one-based: position 0 shows "1".
        holder.schoolNumber.setText((position + 1) + "");
        final SchoolSafetyData datas = list.get(position);

        // Odd positions get the menu background color and even ones white. Both branches must set
        // a color because a recycled row keeps whatever background it had before.
        if (position % 2 != 0) {
            holder.itemSchool.setBackgroundResource(R.color.popdown_menu_background_color);
        } else if (position % 2 == 0) {
            holder.itemSchool.setBackgroundResource(R.color.white);
        }

        // With 5 items the divider is visible only at position 4; it is set to GONE elsewhere so
        // recycled rows do not keep it.
        if (list.size() == position + 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Names longer than 10 characters keep only their first 9 plus "...": a 12-character name
        // shows characters 0 to 8 and the ellipsis, while 10 or fewer show whole.
        holder.schoolName.setText(datas.getSchool().length() > 10 ? datas.getSchool().substring(0, 9) + "..." : datas.getSchool());
        holder.schoolsum.setText(datas.getSearchNum() + "");

        // A new listener is set on every bind so it captures this row's data; the bundle carries
        // the full, untruncated school name.
        holder.schoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("SchoolName", datas.getSchool());
                // The context is cast to Activity, so the adapter must be built with an Activity
                // as its context.
                ActivityHelper.jumpWithBundles((Activity) context, ClassSafetyActivity.class, bundle, 1);
            }
        });

        return convertView;
    }

    /**
     * Null is treated as an empty list; clearing and adding keeps the same list object the adapter
     * already holds.
     */
    public void refreshValue(ArrayList<SchoolSafetyData> data) {
        if (data == null) {
            data = new ArrayList<SchoolSafetyData>();
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView schoolNumber;
        private LinearLayout itemSchool;
        private TextView schoolName;
        private TextView schoolsum;
        private TextView divider;
    }
}
