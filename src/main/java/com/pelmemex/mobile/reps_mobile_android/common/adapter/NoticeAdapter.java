/*
 * Renders notice rows of one kind, chosen by categoryId, from a raw list whose element type must
 * match that kind. Category 0 and 3 hold NoticeBaseData, 1 holds SchoolNotice and 2 holds
 * ClassNotice; getView casts each item to that type and fills the title, date, icon and content
 * fields. For 0 and 3 the row background shows read state: the reader's own notices and ones no
 * newer than lastTime are white, while newer or undated ones are grey. The account id is read once
 * from ConfigUtils at construction, and lastTime comes from setLastTime or, for category 3, from
 * the owning fragment.
 */
package com.pelmemex.mobile.reps_mobile_android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassNotice;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.SchoolNotice;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.ClassNoticeListFragement;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private List mList;
    private Context mContext;
    private int categoryId;
    /**
     * Boundary time for shading rows; notices with a later long time count as new. In category 3
     * it is filled from the fragment on first need and then kept.
     */
    private Long lastTime;
    private String accountId;
    private ClassNoticeListFragement fragment;

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public NoticeAdapter(Context context, int categoryId, List<?> list) {
        mContext = context;
        this.categoryId = categoryId;
        // The caller's list is kept by reference, so replaceAll, set and remove change that same
        // list object.
        mList = list;
        accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
    }

    public NoticeAdapter(Context context, int categoryId, List<?> list, ClassNoticeListFragement fragement) {
        mContext = context;
        this.categoryId = categoryId;
        mList = list;
        fragment = fragement;
        accountId = ConfigUtils.getString(context.getApplicationContext(), "id");
    }

    public void setList(List<?> list) {
        // Does not call notifyDataSetChanged; the caller must do so for the view to show the new
        // list.
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null here, since size is called directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_class_notice, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_date_content);
            viewHolder.noticeBackground=(RelativeLayout)convertView.findViewById(R.id.notice_background);
            viewHolder.newInfo=(ImageView)convertView.findViewById(R.id.news_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        switch (categoryId) {
            case 0:
                NoticeBaseData notices = (NoticeBaseData) obj;
                // A notice whose account id matches the stored one was posted by the reader, so it
                // is always white regardless of time.
                if(!Tools.isEmpty(accountId) && accountId.equals(notices.getAccountId())){
                        viewHolder.noticeBackground.setBackgroundResource(R.color.white);
                }else{
                    // Both times must be present to compare; if either is missing the row is
                    // shaded grey. For example lastTime 1000 with a notice time of "1500" is grey,
                    // while "900" is white. The notice time must be a numeric string or parseLong
                    // throws.
                    if(!Tools.isEmpty(lastTime) && !Tools.isEmpty(notices.getLongTime())){
                        if(lastTime<Long.parseLong(notices.getLongTime())){
                            viewHolder.noticeBackground.setBackgroundResource(R.color.default_dep7_grey_color);
                        }else{
                            viewHolder.noticeBackground.setBackgroundResource(R.color.white);
                        }
                    }else{
                        viewHolder.noticeBackground.setBackgroundResource(R.color.default_dep7_grey_color);
                    }
                }
                viewHolder.ivIcon.setImageResource(R.mipmap.icon_edu_notice);
                viewHolder.tvTitle.setText(notices.getTitle());
                viewHolder.tvDate.setText(notices.getTime());
                // Puts a fixed label before the organization name.
                viewHolder.tvContent.setText("来源：" + notices.getOrganizeName());
                break;
            case 1:
                SchoolNotice schoolNoticeData = (SchoolNotice) obj;
                viewHolder.ivIcon.setImageResource(R.drawable.ic_school_notice);
                viewHolder.tvTitle.setText(schoolNoticeData.getTitle());
                // Keeps only the first ten characters of the release time, so that value must be
                // at least ten characters long or substring throws.
                viewHolder.tvDate.setText(schoolNoticeData.getReleaseTime().substring(0, 10));
                viewHolder.tvContent.setText(schoolNoticeData.getContent());
                break;
            case 2:
                viewHolder.ivIcon.setImageResource(R.mipmap.ic_class_notice);
                viewHolder.tvTitle.setText(((ClassNotice) obj).getTitle());
                viewHolder.tvDate.setText(((ClassNotice) obj).getCreateTime());
                viewHolder.tvContent.setText(((ClassNotice) obj).getContent());
                break;
            case 3:
                NoticeBaseData notice = (NoticeBaseData) obj;
                if(!Tools.isEmpty(accountId) && accountId.equals(notice.getAccountId())){
                    viewHolder.noticeBackground.setBackgroundResource(R.color.white);
                }else{
                    // Only when no lastTime has been set is the fragment asked for one; the parsed
                    // value is stored on the adapter, so later rows and later binds reuse it
                    // instead of asking again. The fragment's value must be numeric.
                    if(Tools.isEmpty(lastTime) && null!=fragment){
                        lastTime = Long.parseLong(fragment.getLastTime());
                    }
                    if(!Tools.isEmpty(lastTime) && !Tools.isEmpty(notice.getLongTime())){
                        if(lastTime<Long.parseLong(notice.getLongTime())){
                            viewHolder.noticeBackground.setBackgroundResource(R.color.default_dep7_grey_color);
                        }else{
                            viewHolder.noticeBackground.setBackgroundResource(R.color.white);
                        }
                    }else{
                        viewHolder.noticeBackground.setBackgroundResource(R.color.default_dep7_grey_color);
                    }
                }
                viewHolder.ivIcon.setImageResource(R.mipmap.ic_class_notice);
                viewHolder.tvTitle.setText(notice.getTitle());
                viewHolder.tvDate.setText(notice.getTime());
                viewHolder.tvContent.setText(notice.getContent());
                break;
        }
        return convertView;
    }

    /**
     * Null is treated as an empty list, so it empties the adapter.
     */
    public void replaceAll(List<?> list) {
        List list1 = list;
        if (list == null) {
            list1 = new ArrayList<>();
        }
        // Clears and refills the stored list in place rather than replacing it, so whoever else
        // holds that list sees the new contents too.
        mList.clear();
        mList.addAll(list1);
        notifyDataSetChanged();
    }

    public void set(NoticeBaseData oldData, NoticeBaseData newData) {
        // Finds the old item by equals and puts the new one at the same index, so the row keeps
        // its place.
        int index = mList.indexOf(oldData);
        mList.set(index, newData);
        notifyDataSetChanged();
    }

    public void remove(NoticeBaseData data) {
        int index = mList.indexOf(data);
        mList.remove(index);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // An index at or past the end is ignored and causes no redraw.
        if (mList.size() > index) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        ImageView ivIcon;
        TextView tvContent;
        RelativeLayout noticeBackground;
        ImageView newInfo;
    }
}
