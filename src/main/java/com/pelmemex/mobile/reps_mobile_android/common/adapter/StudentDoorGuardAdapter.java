/*
 * Lists StudentNumData records as striped rows with a one-based index and a divider under the last
 * row. Each record is shown one of two ways: when it has a time value, its name, identity number,
 * event and time fill the columns; otherwise its employee name, phone, event and a trimmed event
 * time do. Row views are reused through a tagged ViewHolder. Unlike the other list adapters here,
 * refreshValue replaces the held list reference instead of copying into it.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentNumData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

public class StudentDoorGuardAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list object.
     */
    private ArrayList<StudentNumData> list = new ArrayList<>();

    public StudentDoorGuardAdapter(Context context, ArrayList<StudentNumData> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.student_door_item, null);
            holder = new ViewHolder();
            holder.studentNumber = (TextView) convertView.findViewById(R.id.student_number);
            holder.studentId = (TextView) convertView.findViewById(R.id.student_id);
            holder.studentName = (TextView) convertView.findViewById(R.id.student_name);
            holder.studentIncident = (TextView) convertView.findViewById(R.id.student_incident);
            holder.studentTime = (TextView) convertView.findViewById(R.id.student_time);
            holder.studentLinear = (LinearLayout) convertView.findViewById(R.id.student_linear);
            holder.divider = (View) convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With 3 items the divider is visible only at position 2; it is set in both branches
        // because recycled rows keep their last visibility.
        if (list.size() == position + 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Odd positions get the menu background color and even ones white, so rows alternate even
        // after being recycled.
        if (position % 2 != 0) {
            holder.studentLinear.setBackgroundResource(R.color.popdown_menu_background_color);
        } else if (position % 2 == 0) {
            holder.studentLinear.setBackgroundResource(R.color.white);
        }

        StudentNumData data = list.get(position);
        holder.studentNumber.setText((position + 1) + "");
        // A record whose time value Tools.isEmpty reports as non-empty uses the name, identity and
        // time fields; any other record uses the employee name, phone and event-time fields.
        if(!Tools.isEmpty(data.getTime())){
            holder.studentName.setText(data.getName());
            holder.studentId.setText(data.getIdentityNum());
            holder.studentIncident.setText(data.getEvent());
            holder.studentTime.setText(data.getTime());
        }else{
            holder.studentName.setText(data.getEmployeeName());
            holder.studentId.setText(data.getPhone());
            holder.studentIncident.setText(data.getEvent());
            // Event times longer than 10 characters keep everything from index 10 on: a
            // 16-character value shows its last 6 characters. Values of 10 characters or fewer
            // show whole.
            holder.studentTime.setText(data.getEventTime().length() > 10 ? data.getEventTime().substring(10) : data.getEventTime());
        }

        return convertView;
    }

    /**
     * Null becomes a new empty list. The argument itself becomes the held list, so later changes
     * the caller makes to it appear on the next redraw.
     */
    public void refreshValue(ArrayList<StudentNumData> datas) {
        if (datas == null) {
            datas = new ArrayList<StudentNumData>();
        }
        list = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private LinearLayout studentLinear;
        private TextView studentNumber;
        private TextView studentId;
        private TextView studentName;
        private TextView studentIncident;
        private TextView studentTime;
        private View divider;
    }
}
