/*
 * Lists each class's entry and exit counts as a numbered, striped table. Each row shows grade and
 * class name, total students, and the counts that have entered, left, not entered and not left.
 * Tapping a class name opens StudentDoorGuardActivity for that class, passing its name, its id and
 * the adapter's candler value, with request code 1. refreshValue swaps in new data and redraws.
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
import com.pelmemex.mobile.reps_mobile_android.activity.StudentDoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassNumData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;

import java.util.ArrayList;

public class ClassDoorGuardAdapter extends BaseAdapter {
    private ArrayList<ClassNumData> list;
    private Context context;
    private String schoolName;

    public String getCandler() {
        return candler;
    }

    public void setCandler(String candler) {
        this.candler = candler;
    }

    /**
     * Passed unchanged to the detail screen under the key candler. The click listeners read the
     * field when clicked, so a later setCandler affects rows already drawn.
     */
    private String candler;

    public ClassDoorGuardAdapter(Context context, ArrayList<ClassNumData> list,
                                 String schoolName) {
        super();
        this.context = context;
        this.list = list;
        this.schoolName = schoolName;
    }


    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return null == list ? 0 : list.size();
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
        ViewHolder holder;

        // 复用convertView
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params declared on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.class_door_item, null);
            holder.classNumber = (TextView) convertView
                    .findViewById(R.id.class_number);
            holder.gradeName = (TextView) convertView
                    .findViewById(R.id.grade_number);
            holder.className = (TextView) convertView
                    .findViewById(R.id.class_name);
            holder.studentNumber = (TextView) convertView
                    .findViewById(R.id.student_number);
            holder.linearClass = (LinearLayout) convertView
                    .findViewById(R.id.class_door_linear);
            holder.classReportNumber = (TextView) convertView
                    .findViewById(R.id.class_report_number);
            holder.classQuitNumber = (TextView) convertView
                    .findViewById(R.id.class_quit_number);
            holder.classNoReportNumber = (TextView) convertView
                    .findViewById(R.id.class_noreport_number);
            holder.classNoQuitNumber = (TextView) convertView
                    .findViewById(R.id.class_noquit_number);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder); // 复用的关键
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Odd positions get the menu background colour and even ones white, giving alternating
        // stripes.
        if (position % 2 != 0) {
            holder.linearClass
                    .setBackgroundResource(R.color.popdown_menu_background_color);
        } else if (position % 2 == 0) {
            holder.linearClass.setBackgroundResource(R.color.white);
        }

        // The divider shows only on the last row; for example, with 5 classes only position 4 has
        // it.
        if (list.size() == position + 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        final ClassNumData datas = list.get(position);

        // Row numbers start at 1, not 0.
        holder.classNumber.setText(position + 1 + "");
        holder.className.setText(datas.getClassesName());
        // Counts are joined with "" so setText receives a string. A bare int would be read as a
        // string resource id.
        holder.classReportNumber.setText(datas.getArriveNums() + "");// 已入校人数
        holder.gradeName.setText(datas.getGradeName());
        holder.classQuitNumber.setText(datas.getLeaveNums() + "");// 已出校人数
        holder.studentNumber.setText(datas.getStudentNums() + "");// 学生总数
        holder.classNoReportNumber.setText(datas.getUnArriveNums() + "");// 未入校人数
        holder.classNoQuitNumber.setText(datas.getUnLeaveNums() + "");// 未出校人数

        // datas is final so the listener keeps this row's class; only the class name text is
        // clickable.
        holder.className.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("deptName", datas.getClassesName());// 班级名称
                bundle.putString("candler", candler);
                bundle.putString("classId", datas.getClassesId());// 班级Id
                // Requires context to be an Activity. Request code 1 lets that activity tell this
                // result apart in onActivityResult.
                ActivityHelper.jumpWithBundles((Activity) context,
                        StudentDoorGuardActivity.class, bundle, 1);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView classNumber;
        private TextView gradeName;
        private TextView className;
        private TextView studentNumber;
        private TextView classReportNumber;
        private TextView classNoReportNumber;
        private TextView classQuitNumber;
        private TextView classNoQuitNumber;
        private LinearLayout linearClass;
        private View divider;
    }

    public void refreshValue(ArrayList<ClassNumData> data) {
        // A null argument becomes an empty list, so the table shows no rows instead of failing on
        // list.size().
        list = data != null ? data : new ArrayList<ClassNumData>();
        notifyDataSetChanged();
    }
}
