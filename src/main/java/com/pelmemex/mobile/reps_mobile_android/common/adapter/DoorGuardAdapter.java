/*
 * Shows one list row per school in a door-guard summary, with a running row number, alternating
 * background, name and five count fields read from each SchoolNumData. Rows are built or recycled
 * in getView through a ViewHolder kept as the view's tag. Tapping a school name opens
 * ClassDoorGuardActivity and passes along that school and the adapter's candler value. Callers set
 * candler through setCandler before rows are tapped and swap data with refreshValue.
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
import com.pelmemex.mobile.reps_mobile_android.activity.ClassDoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolNumData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;

import java.util.ArrayList;

public class DoorGuardAdapter extends BaseAdapter {

    private ArrayList<SchoolNumData> list;

    private Context context;

    /**
     * Not shown in the rows themselves; it is copied into the bundle of every school-name click,
     * so it should be set before the list becomes clickable.
     */
    private String candler;

    public DoorGuardAdapter(ArrayList<SchoolNumData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no getView call happens until refreshValue supplies
        // data.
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
        ViewHolder holder = null;
        // Only a fresh view is inflated and searched; a recycled one already carries its holder as
        // its tag, so the costly lookups run once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doorguard_item, null);
            holder.doorNumber = (TextView) convertView.findViewById(R.id.door_number);
            holder.schoolName = (TextView) convertView.findViewById(R.id.shcool_name);
            holder.schoolNumber = (TextView) convertView.findViewById(R.id.school_number);
            holder.reportNumber = (TextView) convertView.findViewById(R.id.report_number);
            holder.quitNumber = (TextView) convertView.findViewById(R.id.quit_number);
            holder.noreportNumber = (TextView) convertView.findViewById(R.id.noreport_number);
            holder.noquitNumber = (TextView) convertView.findViewById(R.id.noquit_number);
            holder.divider = (View) convertView.findViewById(R.id.divider);
            holder.doorGuardLinear = (LinearLayout) convertView.findViewById(R.id.doorguard_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Odd positions get the drop-down menu color and even ones white, giving striped rows; for
        // example position 0 is white and position 1 is tinted. Both branches set a color so a
        // recycled view never keeps the previous row's shade.
        if (position % 2 != 0) {
            holder.doorGuardLinear.setBackgroundResource(R.color.popdown_menu_background_color);
        } else if (position % 2 == 0) {
            holder.doorGuardLinear.setBackgroundResource(R.color.white);
        }

        // Numbers start at 1, so position 0 shows "1".
        holder.doorNumber.setText(position + 1 + "");

        final SchoolNumData data = list.get(position);

        // The divider shows under the last row only; with five schools only position 4 satisfies
        // size == position + 1, and every other row hides it.
        if (list.size() == position + 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        holder.schoolName.setText(data.getSchoolName());
        holder.schoolNumber.setText(data.getStudentNums());
        holder.reportNumber.setText(data.getArrviceNums() + "");
        holder.quitNumber.setText(data.getLeaveNums() + "");
        holder.noreportNumber.setText(data.getUnArriveNums() + "");
        holder.noquitNumber.setText(data.getUnLeaveNums() + "");

        // A new listener is set on every bind, so a recycled view always opens the school it now
        // shows and not the one it showed before.
        holder.schoolName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("schoolName", data.getSchoolName());
                bundle.putString("schoolId", data.getSchoolId());
                bundle.putString("candler", candler);
                // The context passed to the constructor must be an Activity, or this cast throws
                // when a school name is tapped.
                ActivityHelper.jumpWithBundles((Activity) context, ClassDoorGuardActivity.class, bundle, 1);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView doorNumber;

        private TextView schoolName;

        private TextView schoolNumber;

        private TextView reportNumber;

        private TextView quitNumber;

        private TextView noreportNumber;

        private TextView noquitNumber;

        private View divider;

        private LinearLayout doorGuardLinear;
    }

    public String getCandler() {
        return candler;
    }

    public void setCandler(String candler) {
        this.candler = candler;
    }

    /**
     * A null argument becomes an empty list, so the list is never null afterwards and the view is
     * told to redraw with zero rows.
     */
    public void refreshValue(ArrayList<SchoolNumData> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        list = datas;
        notifyDataSetChanged();
    }
}
