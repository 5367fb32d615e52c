/*
 * Shows news pages in a ViewPager fed by TopicPageAdapter, with a PagerSlidingTabStrip bound to
 * it. The five group titles in mGroups are handed to the adapter. goBack finishes after the base
 * handling, and onDestroy reports the activity to AppManager.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicPageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

public class NewsActivity extends BaseActivity {
    private PagerSlidingTabStrip titleIndicator;

    private ViewPager vpNews;
    private TopicPageAdapter pageAdapter;

    /**
     * Group titles passed to the adapter through setGroupList.
     */
    private String[] mGroups = {
            "全部", "成果展示", "专题活动", "教育资讯", "相关下载"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        initView();
    }

    private void initView() {
        titleIndicator = (PagerSlidingTabStrip) findViewById(R.id.title_page_indicator);
        vpNews = (ViewPager) findViewById(R.id.vp_news);
        pageAdapter = new TopicPageAdapter(getSupportFragmentManager(), 3);
        // The groups are set before the adapter is attached, so they are in place when the pager
        // and tab strip first query it.
        pageAdapter.setGroupList(mGroups);
        vpNews.setAdapter(pageAdapter);
        titleIndicator.setViewPager(vpNews);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
