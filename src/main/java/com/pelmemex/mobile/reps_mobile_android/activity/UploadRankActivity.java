/*
 * Shows the upload ranking as two swipeable pages with a tab strip above them. bindData gives the
 * pager a TopicPageAdapter with a page count of 2 and the two group labels, then the tab strip is
 * attached to that pager.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicPageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

/**
 * 上传排行，按个人和机构分页显示
 */
public class UploadRankActivity extends BaseActivity {
    private PagerSlidingTabStrip mTitleIndicator;
    private ViewPager vpUpload;

    /**
     * Labels in page order: index 0 is the first tab, index 1 the second.
     */
    private String[] mGroups = new String[]{"个人", "机构"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_rank);
        initView();
    }

    private void initView() {
        mTitleIndicator = (PagerSlidingTabStrip) findViewById(R.id.title_page_indicator);
        vpUpload = (ViewPager) findViewById(R.id.vp_upload);
        bindData();
        // The pager already has its adapter from bindData, which PagerSlidingTabStrip needs when
        // setViewPager is called.
        mTitleIndicator.setViewPager(vpUpload);
    }

    private void bindData() {
        // The count of 2 matches the two entries in mGroups.
        TopicPageAdapter pageAdapter = new TopicPageAdapter(getSupportFragmentManager(), 2);
        pageAdapter.setGroupList(mGroups);
        vpUpload.setAdapter(pageAdapter);
    }

    @Override
    public void goBack() {
        // The base behaviour runs first, then the activity finishes with the closing animation.
        super.goBack();
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
