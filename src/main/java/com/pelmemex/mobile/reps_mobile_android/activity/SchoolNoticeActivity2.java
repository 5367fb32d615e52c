/*
 * School notice list screen. On creation it clears the notice notification, resets the stored
 * unread counter "notice_school_unread" to zero, and configures the base list with its title and
 * type 3. It then calls httpData with argument 1, so loading and display come from
 * NoticeBaseActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.widget.AdapterView;

import com.pelmemex.mobile.reps_mobile_android.common.Entity.SchoolNotice;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.NoticeAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校通知
 */
public class SchoolNoticeActivity2 extends NoticeBaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private TitleBar titleBar;
    private XListView lvSchoolNotice;
    private NoticeAdapter mSchoolNoticeAdapter;
    private List<SchoolNotice> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        // Opening the list counts as reading, so the pending notification is cancelled and the
        // unread count reset before any data arrives.
        NotificationMessage.getInstance(this).cancalNoticeNotification();
        ConfigUtils.setInt(getApplicationContext(),
                "notice_school_unread", 0);
        initviewdata("学校通知", 3);

        // Called after initviewdata so the base class has its title and type set before the
        // request starts.
        httpData(1);
    }

    public void goBack() {
        // Only delegates to the base implementation.
        super.goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, this instance is handed to AppManager.finishActivity, as the
        // other screens do.
        AppManager.finishActivity(SchoolNoticeActivity2.this);
    }


}
