/*
 * Shows class notices in a ViewPager with one page per class, with a TitlePageIndicator attached
 * to the pager. On create, initData parses the stored comma-separated class ids and names into
 * mClassInfos, and initView then hands that list to a ClassNoticePageAdapter and styles the
 * indicator. That order is required because bindData passes the list to the adapter and
 * initIndicator measures the first class name. Results from screens opened from here are passed to
 * the ClassNoticeListFragement pages. They can add or update a notice, remove one, mark one read,
 * or reload the current page.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.Users;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.ClassNoticePageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DensityUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.ClassNoticeListFragement;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.way.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticeActivity2 extends NoticeBaseActivity {

    private TitleBar titleBar;
    /**
     * One entry per pager page, filled by initData and handed to the adapter in bindData; cleared
     * at the start of every initData call so entries are not duplicated.
     */
    private List<ClassData> mClassInfos = new ArrayList<ClassData>();
    private TitlePageIndicator mTitleIndicator;
    private ClassNoticePageAdapter pageAdapter;
    /**
     * Kept as a field so the confirm callback built in deficiencyDialog can dismiss it; it is
     * assigned before show, so it is set by the time a click arrives.
     */
    private Dialog dialog;
    public boolean httpRequestIsFinish = true;
    private ViewPager vpClassNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notice);
        initData();
        initView();
    }

    private void bindData() {
        // Needs vpClassNotice, so this runs only from initView after the pager has been found.
        pageAdapter = new ClassNoticePageAdapter(getSupportFragmentManager());
        pageAdapter.setmClassInfos(mClassInfos);
        vpClassNotice.setAdapter(pageAdapter);
    }

    /**
     * 初始化获取班级信息
     */
    private void initData() {
        mClassInfos.clear();
        //清除通知消息
        NotificationMessage.getInstance(this).cancalClassNotification();
        // Opening the screen counts as reading, so the stored unread count is reset to 0 along
        // with the cancelled notification.
        ConfigUtils.setInt(getApplicationContext(), "notice_classes_unread", 0);
        String classid = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        String classNames = ConfigUtils.getString(getApplicationContext(), "school_class_name");
        // Both values are trimmed only for this emptiness check; if both are empty the tip dialog
        // is shown and the list stays empty, but initView still runs afterwards.
        if (Tools.isEmpty(classid.trim()) && Tools.isEmpty(classNames.trim())) {
            deficiencyDialog();
        } else {
            // With no names, labels are generated by position: ids "a,b" give ("初一1班", "a") and
            // ("初一2班", "b"); ids here are not trimmed.
            if (Tools.isEmpty(classNames)) {
                if (classid.contains(",")) {
                    String[] classIds = classid.split(",");
                    for (int i = 0; i < classIds.length; i++) {
                        mClassInfos.add(new ClassData("初一" + (i + 1) + "班", classIds[i]));
                    }
                } else {
                    mClassInfos.add(new ClassData("初一1班", classid));
                }
            } else {
                // Names and ids are paired by index and trimmed: names "A, B" with ids "1,2" give
                // (A,1) and (B,2); String.split drops trailing empty pieces, so "A,B," counts as
                // two.
                if (classNames.contains(",") && classid.contains(",")) {
                    String[] classNamenum = classNames.split(",");
                    String[] classIdnum = classid.split(",");
                    if (classIdnum.length == classNamenum.length) {
                        for (int i = 0; i < classIdnum.length; i++) {
                            mClassInfos.add(new ClassData(classNamenum[i].trim(), classIdnum[i].trim()));
                        }
                    } else {
                        // Count mismatch adds nothing and leaves the screen, since no entry is
                        // added before this check.
                        showLog("班级信息有错误数据，请检查执教班级信息");
                        goBack();
                    }
                } else if (!classNames.contains(",") && !classid.contains(",")) {
                    mClassInfos.add(new ClassData(classNames.trim(), classid.trim()));
                } else {
                    showLog("班级信息有错误数据，请检查执教班级信息");
                    goBack();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {
        // Defaults to "20" when unset; a non-numeric stored value makes parseInt throw
        // NumberFormatException. Only identity 20 gets the add button.
        int identity = Integer.parseInt(ConfigUtils.getUserString(this, "identity", "20"));
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        //显示标题右侧按钮
        if (identity == 20) {
            titleBar.setRightSrc(R.mipmap.icon_add);
        }
        mTitleIndicator = (TitlePageIndicator) findViewById(R.id.title_page_indicator);
        vpClassNotice = (ViewPager) findViewById(R.id.vp_class_notice);
        bindData();
        // The pager must already have its adapter (set in bindData) when the indicator is bound to
        // it.
        mTitleIndicator.setViewPager(vpClassNotice);
        initIndicator();
    }

    private void initIndicator() {
        // 15dp is converted to pixels so titles scale with screen density; the same size is used
        // for the Paint below so the measurement matches.
        mTitleIndicator.setTextSize(DensityUtil.dip2px(this, 15));
        mTitleIndicator.setSelectedBold(false);
        mTitleIndicator.setSelectedColor(Color.parseColor("#0099ff"));
        mTitleIndicator.setTextColor(Color.parseColor("#000000"));
        mTitleIndicator.setFooterColor(Color.parseColor("#0099ff"));
        // No full-width footer line, only a 2dp bar under the selected title.
        mTitleIndicator.setFooterLineHeight(DensityUtil.dip2px(this, 0));
        mTitleIndicator.setFooterIndicatorHeight(DensityUtil.dip2px(this, 2));
        // Padding is a sixth of the screen width minus half the first title's width. For example,
        // width 1080 and a 120px title give 180 - 60 = 120. With no classes the text width stays
        // 0, giving width / 6.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dip2px(this, 15));
        float txtWidth = 0;
        if (mClassInfos != null && mClassInfos.size() > 0) {
            txtWidth = paint.measureText(mClassInfos.get(0).getName());
        }
        mTitleIndicator.setTitlePadding(width / 6 - txtWidth / 2f);
        mTitleIndicator.setClickable(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增通知
        switch (requestCode) {
            // With a result bundle, "noticeBaseData" is pushed to every page and "noticeId" is
            // removed from every page, then control breaks to the resultCode check. With no data
            // the current page marks its notice read and the method returns. Every fragment is
            // cast to ClassNoticeListFragement.
            case 300:

                if (data != null) {
                    final Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        NoticeBaseData basenotice = (NoticeBaseData) bundle.getSerializable("noticeBaseData");
                        //更新Fragment列表
                        String  noticeid=  bundle.getString("noticeId");

                        if(!Tools.isEmpty(basenotice)){
                            ArrayList<Fragment> fragments = pageAdapter.getFragments();
                            if(fragments!=null&&fragments.size()>0){
                                for(int i = 0;i<fragments.size();i++){
                                    ((ClassNoticeListFragement)fragments.get(i)).onRefreshFragmentAdapter(basenotice);
                                }
                            }
                        }
                        // Both keys may be present in one bundle, in which case the add/update
                        // runs before the removal.
                        if(!Tools.isEmpty(noticeid)){

                            ArrayList<Fragment> fragments = pageAdapter.getFragments();
                            if(fragments!=null&&fragments.size()>0){
                                for(int i = 0;i<fragments.size();i++){
                                    ((ClassNoticeListFragement)fragments.get(i)).onRefreshFagmentRemoveAdapter(noticeid);

                                }
                            }
                        }
                    }
                    break;
                }
                // Reached only when data is null: the notice was only read.
                ((ClassNoticeListFragement) pageAdapter.getFragments().get(vpClassNotice.getCurrentItem())).onReadNotice();
                return;
            // Only the current page is reloaded, by its pager index, and only when a non-empty
            // "send" extra came back; null data returns without the resultCode check.
            case 301:
                if (!Tools.isEmpty(data)) {
                    String send = data.getStringExtra("send");
                    if (!Tools.isEmpty(send)) {
                        pageAdapter.update(vpClassNotice.getCurrentItem());
                    }
                    break;
                }
                return;
            default:
                break;
        }
        // A result code of 1 repeats the same add/remove fan-out, so for request 300 with data
        // both blocks run on the same bundle.
        if (resultCode != RESULT_OK) {
            switch (resultCode) {
                case 1:

                    if (data != null) {
                        final Bundle bundle = data.getExtras();
                        if (bundle != null) {

                            NoticeBaseData basenotice = (NoticeBaseData) bundle.getSerializable("noticeBaseData");
                            //更新Fragment列表
                            String noticeid = bundle.getString("noticeId");
                            if (!Tools.isEmpty(basenotice)) {
                                ArrayList<Fragment> fragments = pageAdapter.getFragments();
                                if (fragments != null && fragments.size() > 0) {
                                    for (int i = 0; i < fragments.size(); i++) {
                                        ((ClassNoticeListFragement) fragments.get(i)).onRefreshFragmentAdapter(basenotice);
                                    }
                                }
                            }
                            if (!Tools.isEmpty(noticeid)) {

                                ArrayList<Fragment> fragments = pageAdapter.getFragments();
                                if (fragments != null && fragments.size() > 0) {
                                    for (int i = 0; i < fragments.size(); i++) {
                                        ((ClassNoticeListFragement) fragments.get(i)).onRefreshFagmentRemoveAdapter(noticeid);

                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Blocking tip for a user with no stored class data; confirming dismisses it and leaves the
     * screen.
     */
    private void deficiencyDialog() {
        DialogEntity entity = new DialogEntity();
        entity.setTitle("提示");
        entity.setContent("您缺少班级信息，暂无法使用该功能！");
        entity.setConfirmCallback(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goBack();
            }
        });
        dialog = DialogUtils.initTipsDialog(this, entity);
        dialog.show();
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right:
                // Reads the class id of the first user in the application's info, not the stored
                // config ids; an empty id shows an error instead of opening AnnouncementActivity
                // with arguments 1 and 3.
                String classId = ((Users) SystemApplication.getInstance().getInfo().getUsers().get(0)).getClassId();
                if (Tools.isEmpty(classId)) {
                    showLog(R.string.userinfo_loss);
                } else {
                    ActivityHelper.jumpToPosition(this, AnnouncementActivity.class, 1, 3);
                }
                break;
            case R.id.titlebar_left:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
