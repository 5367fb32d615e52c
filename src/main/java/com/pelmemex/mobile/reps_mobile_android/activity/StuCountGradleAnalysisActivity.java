/*
 * Pager screen that shows one page per entry of the "urls" extra, with tab titles from "labels"
 * and the title bar text from "title". onCreate reads the extras, then initView finds the views,
 * then initData binds the adapter and sets the indicator spacing. That order is required because
 * bindData uses the pager found in initView.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.AnalysisPageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.way.TitlePageIndicator;

public class StuCountGradleAnalysisActivity extends BaseActivity {

    private String[] urls;
    private TitleBar titlebar;
    private TitlePageIndicator mTitleIndicator;
    private ViewPager vpGradleAnalysis;
    private String[] mLabels;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_count_gradle_analysis);
        // The labels and title are read only when "urls" is present; otherwise all three fields
        // stay null.
        if (getIntent() != null && getIntent().hasExtra("urls")) {
            urls = getIntent().getStringArrayExtra("urls");
            mLabels = getIntent().getStringArrayExtra("labels");
            mTitle = getIntent().getStringExtra("title");
        }
        initView();
        initData();
    }

    private void initData() {
            bindData();
            initIndicator();

    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        // mTitle comes from the extras read in onCreate, which is why initView must run after
        // them.
        titlebar.setTitleText(mTitle);
        mTitleIndicator = (TitlePageIndicator) findViewById(R.id.title_page_indicator);
        vpGradleAnalysis = (ViewPager) findViewById(R.id.vp_gradle_analysis);
        // Keeps two pages on each side of the current one alive, so a three-tab screen never
        // reloads a page while swiping.
        vpGradleAnalysis.setOffscreenPageLimit(2);
    }

    private void bindData() {
        // Page i of the adapter uses urls[i], and setGroupList supplies the matching titles from
        // mLabels. The indicator is bound only after the pager has its adapter.
        AnalysisPageAdapter pageAdapter = new AnalysisPageAdapter(getSupportFragmentManager(), urls);
        pageAdapter.setGroupList(mLabels);
        vpGradleAnalysis.setAdapter(pageAdapter);
        mTitleIndicator.setViewPager(vpGradleAnalysis);
    }

    private void initIndicator() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        Paint paint = new Paint();
        // 获取一个大概数值，此处只是做一个合适的适配，不必要严格计算字符长度
        float txtWidth = 0;
        if (mLabels != null && mLabels.length > 0) {
            txtWidth = paint.measureText(mLabels[0]);
        }
        // Padding is a sixth of the screen width minus half the first label's width. For example,
        // a width of 1080 and a label measuring 40 give 180 - 20 = 160. The measurement uses a
        // default Paint, so the value is only approximate.
        mTitleIndicator.setTitlePadding(width / 6 - txtWidth / 2);
        mTitleIndicator.setClickable(false);
    }
    @Override
    public void goBack() {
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
