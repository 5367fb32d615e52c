/*
 * Lists the students of one homework as a pinned-section list. Entries of type 0 are section
 * headers that stay pinned, and every other entry is a student row. Student rows show the name
 * and, only when need is "1", a review-status icon. When the work's type is "0", a tap on the row
 * opens HomeWorkShowActivity with the homework id and the student's account id and name.
 * replaceAll rebuilds the rows from StudentWorkData through
 * StudentListUserInfo.getUserInfoFromStudentWorkData.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentListUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.StudentWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionListView;

import java.util.ArrayList;

public class WorkStudentListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private ArrayList<StudentListUserInfo> userInfos;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * workId goes into every launch of the detail screen; need set to "1" turns on the status
     * icon.
     */
    private String workId = null;
    private String need = null;

    public WorkStudentListAdapter(ArrayList<StudentListUserInfo> userInfos, Context context, String workId,String need) {
        super();
        // When Tools.isNotEmpty rejects the given list, a new empty list is used, so replaceAll
        // always has a list to clear.
        this.userInfos = (Tools.isNotEmpty(userInfos)) ? userInfos : new ArrayList<StudentListUserInfo>();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.workId = workId;
        this.need=need;
    }

    @Override
    public int getCount() {
        return userInfos == null ? 0 : userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type is used as the view type, so it must be 0 or 1 to fit the two types
        // reported by getViewTypeCount.
        StudentListUserInfo userInfo = (StudentListUserInfo) getItem(position);
        return userInfo.getType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StudentListUserInfo userInfo = userInfos.get(position);
        int type = userInfo.getType();
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Because recycling is keyed on the same view type, a recycled view always has the
            // holder fields of its own layout filled.
            if (type == 0) {
                convertView = mInflater.inflate(R.layout.address_book_section_item, null);
                holder.tvSection = (TextView) convertView.findViewById(R.id.contact_section);
            } else {
                convertView = mInflater.inflate(R.layout.choose_item, null);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_item);
                holder.workStatus = (ImageView) convertView.findViewById(R.id.work_status_tag);
                holder.layoutview = (RelativeLayout) convertView.findViewById(R.id.llyt_root);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (userInfo.getType() == 0) {
            holder.tvSection.setText(userInfo.getHeader());
        } else {
            // A missing student name clears the text, so a recycled row does not keep the previous
            // student's name.
            if (!Tools.isEmpty(userInfo.getWorkDatas().getStudentName()))
                holder.tvUserName.setText(userInfo.getWorkDatas().getStudentName());
            else
                holder.tvUserName.setText("");

            if(!Tools.isEmpty(need)&&need.equals("1")){
                if (!Tools.isEmpty(userInfo.getWorkDatas().getStatus())) {
                    // The icon is made visible first because a recycled row may have hidden it;
                    // status 0 then hides it, 1 shows unremark and 2 shows already_remark.
                    holder.workStatus.setVisibility(View.VISIBLE);
                    switch (userInfo.getWorkDatas().getStatus()) {
                        case 0:
                            holder.workStatus.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.workStatus.setImageResource(R.mipmap.unremark);
                            break;
                        case 2:
                            holder.workStatus.setImageResource(R.mipmap.already_remark);
                            break;
                        default:
                            break;
                    }
                } else {
                    holder.workStatus.setVisibility(View.GONE);
                }
            }else{
                holder.workStatus.setVisibility(View.GONE);
            }

            // Only work of type "0", with case ignored, is clickable; other rows clear the
            // listener so a recycled row does not keep an earlier student's click.
            if(!Tools.isEmpty(userInfo.getWorkDatas().getType())&&userInfo.getWorkDatas().getType().equalsIgnoreCase("0")){
                holder.layoutview.setOnClickListener(new ButtonOnClick(context, userInfo.getWorkDatas()));


            }else{
                holder.layoutview.setOnClickListener(null);
            }
        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Section headers, type 0, are the rows reported to PinnedSectionListView as pinned.
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;// 设置有几种布局
    }

    public void replaceAll(ArrayList<StudentWorkData> elem) {
        // When Tools.isEmpty judges the input empty, an empty list is converted instead, so all
        // rows are cleared.
        if (Tools.isEmpty(elem))
            elem = new ArrayList<>();
        userInfos.clear();
        userInfos.addAll(StudentListUserInfo.getUserInfoFromStudentWorkData(elem));
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvSection;
        public TextView tvUserName;
        public ImageView workStatus;
        public RelativeLayout layoutview;
    }

    /**
     * Holds one row's work data so a tap opens that student's work; context must be an Activity
     * because it is cast for the launch.
     */
    class ButtonOnClick implements View.OnClickListener {
        private Context context;
        private StudentWorkData item;

        public ButtonOnClick(Context context, StudentWorkData item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("workId", workId);
            bundle.putString("studentId", item.getAccountId());
            bundle.putString("studentName", item.getStudentName());
            // Starts HomeWorkShowActivity for a result with request code 409.
            ActivityHelper.jumpForResultWithValue((Activity) context, HomeWorkShowActivity.class, bundle, 409, 1);
        }
    }
}
