/*
 * Builds the header view of the contact list: the constructor inflates R.layout.contact_list_head,
 * initialization() finds its rows, sets the new-friends badge and attaches this object as the
 * click listener, and getView() hands the inflated view to the list. Clicks on the new-friends,
 * groups and teachers rows each open a different activity. badgeNumData() repeats the badge query
 * so the count can be refreshed later. It needs initialization() to have run first, since badgeNum
 * is only assigned there.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddFriendListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatAddContactActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatGroupActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ContactsActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

/**
 * 通讯录的头部文件
 */
public class ContactHeaderView implements View.OnClickListener{

    private View view = null;
    private ContactHeaderView headView = null;//listHead对象
    private TextView friendNum;//联系人数量
    private RelativeLayout teachers;//老师布局
    private RelativeLayout newFriends;//增加好友布局
    private RelativeLayout groups;//群聊布局
    private LinearLayout parents;//家长布局
    private LinearLayout students;//学生布局
    private BadgeView badgeNum;// 新的朋友消息提示数量

    private Activity activity = null;

    /**
     * 构造器
     *
     * @param activity
     */
    public ContactHeaderView(Activity activity) {
        // Inflated without a parent, so whoever calls getView() can attach the view to the list
        // later.
        view = activity.getLayoutInflater().inflate(R.layout.contact_list_head, null);
        this.activity = activity;
    }

    /**
     * Must run once before badgeNumData() and before the view is shown; it returns this so
     * construction and setup can be chained.
     */
    public ContactHeaderView initialization() {

        newFriends = (RelativeLayout) view.findViewById(R.id.linearlayout_newfriends);
        groups = (RelativeLayout) view.findViewById(R.id.linearlayout_groups);
        friendNum = (TextView) view.findViewById(R.id.list_friend_num);
        teachers = (RelativeLayout) view.findViewById(R.id.linearlayout_teachers);
        badgeNum = (BadgeView)view.findViewById(R.id.addfriend_badgenum);
        // The badge count is the number of rows selectUtil(0) returns: for 3 rows the badge shows
        // 3, and when the list is empty the badge is hidden.
        ArrayList<DbUserInfo> dbyInfosTable = DbSelectUserUtils.getInstance(SystemApplication.getInstance()).selectUtil(0);
        if (!Tools.isEmpty(dbyInfosTable) && dbyInfosTable.size()>0) {
            badgeNum.setVisibility(View.VISIBLE);
            badgeNum.setBadgeCount(dbyInfosTable.size());
        } else {
            badgeNum.setVisibility(View.GONE);
        }
        // The friend count text is always hidden here.
        friendNum.setVisibility(View.GONE);

        // Only these three rows get the listener, and onClick switches on the row id.
        newFriends.setOnClickListener(this);
        groups.setOnClickListener(this);
        teachers.setOnClickListener(this);

        return this;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linearlayout_newfriends://跳转到新朋友界面，添加好友功能
                //通过 identity 判断，identity 为 10 时跳转到联系人界面
                String indentity = ConfigUtils.getUserString(activity.getApplicationContext(), "identity");
                // Any value other than exactly "10" opens the add-contact screen and then calls
                // setActivityAnimShow on the activity.
                if(indentity.equals("10")){
                    ActivityHelper.jumpActivity(activity, ContactsActivity.class, 1);
                }else {
                    activity.startActivity(new Intent(activity, ChatAddContactActivity.class));
                    ActivityHelper.setActivityAnimShow(activity);
                }
                break;
            case R.id.linearlayout_groups://跳转到群聊界面
                ActivityHelper.jumpToActivity(activity, ChatGroupActivity.class, 1);
                break;
            case R.id.linearlayout_teachers://跳转到老师界面，添加朋友功能
                ActivityHelper.jumpToActivity(activity, AddFriendListActivity.class, 1);
                break;

            default:
                break;
        }

    }

    /**
     * Runs the same query and visibility rule as initialization(), so the badge shows rows added
     * or removed since then; badgeNum is null until initialization() has run.
     */
    public void badgeNumData() {    //改变头布局上的数量小圆点的显示
        ArrayList<DbUserInfo> dbyInfosTable = DbSelectUserUtils.getInstance(SystemApplication.getInstance()).selectUtil(0);
        if (!Tools.isEmpty(dbyInfosTable) && dbyInfosTable.size()>0) {
            badgeNum.setVisibility(View.VISIBLE);
            badgeNum.setBadgeCount(dbyInfosTable.size());
        } else {
            badgeNum.setVisibility(View.GONE);
        }
    }

    /**
     * @return 返回listview头部view
     */
    public View getView() {
        // Returns the same view on each call, inflated once in the constructor.
        return view;
    }
}
