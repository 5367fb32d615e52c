/*
 * Renders StudentNumData rows with a one-based index, student name, parent names and parent
 * phones, plus a divider under the last row. Comma-separated parent fields are split onto separate
 * lines, and empty fields show a dashed placeholder. Row views are reused through a ViewHolder
 * kept in each view's tag. refreshValue refills the held list in place and notifies the view.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentNumData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

public class StudentAdapter extends BaseAdapter {

    /**
     * Held directly from the constructor, so this is the caller's list object; refreshValue clears
     * and refills it.
     */
    private ArrayList<StudentNumData> list;
    private Context context;

    public StudentAdapter(ArrayList<StudentNumData> list, Context context) {
        this.list = list;
        this.context = context;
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
    	 // A fresh row is inflated and its child views cached; a recycled row brings back its
    	 // holder through its tag.
    	 if (convertView == null) {
    		 convertView = LayoutInflater.from(context).inflate(R.layout.student_other_dooritem, null);
         holder = new ViewHolder();
         holder.studentId = (TextView) convertView.findViewById(R.id.student_other_id);
         holder.studentName = (TextView) convertView.findViewById(R.id.student_other_name);
         holder.parentName = (TextView) convertView.findViewById(R.id.student_parentname);
         holder.parentPhone = (TextView) convertView.findViewById(R.id.student_parentphone);
         holder.divider = (View) convertView.findViewById(R.id.divider);
         convertView.setTag(holder);
    	 }else {
    	   holder = (ViewHolder) convertView.getTag();
		}
        StudentNumData numData = list.get(position);

        holder.studentId.setText((position + 1) + "");
        holder.studentName.setText(numData.getStuName());
        // When Tools.isEmpty reports the parent name empty, the "- - - -" placeholder is shown
        // instead.
        if (Tools.isEmpty(numData.getParentName())) {
            holder.parentName.setText("- - - -");
        } else {
            // Several names joined by commas appear one per line: "A,B" shows "A" and "B" on two
            // lines.
            if (numData.getParentName().contains(",")) {
                holder.parentName.setText(numData.getParentName().replace(",", "\n"));
            } else {
                holder.parentName.setText(numData.getParentName());
            }
        }

        if (Tools.isEmpty(numData.getPhone())) {
            holder.parentPhone.setText("- - - -");
        } else {
            if (numData.getPhone().contains(",")) {
                // Tabs are removed only when there are several numbers, before the split: "a\t,b"
                // shows "a" and "b" on two lines. A single number is shown as is, tabs included.
                String phone = numData.getPhone().replace("\t","");
                holder.parentPhone.setText(phone.replace(",", "\n"));
            } else {
                holder.parentPhone.setText(numData.getPhone());
            }
        }

        // Only the last row shows the divider; it is set to GONE elsewhere so recycled rows do not
        // keep it.
        if (list.size() == position + 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Null is treated as empty; clearing and adding keeps the same list object the adapter holds.
     */
    public void refreshValue(ArrayList<StudentNumData> studentlist) {
        if (studentlist == null) {
            studentlist = new ArrayList<StudentNumData>();
        }
        list.clear();
        list.addAll(studentlist);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView studentId;
        private TextView studentName;
        private TextView parentName;
        private TextView parentPhone;
        private View divider;
    }
}
