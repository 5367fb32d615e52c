/*
 * Menu of statistical analyses that opens a detail screen for each tapped entry. buttonClick picks
 * the target by view id. Plain entries go through redirectTo with no extras. The class and school
 * count entries open StuCountGradleAnalysisActivity with parallel "urls" and "labels" arrays plus
 * a "title". The teacher-student ratio entry opens LearnSegmentActivity with a single "url". Every
 * forward jump is followed by ActivityHelper.setActivityAnimShow, and every exit by
 * setActivityAnimClose.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

/**
 * 统计分析
 */
public class StatisticalAnalysisActivity extends BaseActivity {

    /**
     * Tab titles for the pager screen: Labels[i] names the page at classUrls[i] or schoolUrls[i],
     * so all three arrays must keep the same length (five) and the same order.
     */
    private String[] Labels = {"2016", "2015", "2014", "2013", "2012"};
    /**
     * One page per year tab: the same page, asked for that tab's year.
     */
    private String[] classUrls = {"21.banjishuliangfenxi.html?year=2016", "21.banjishuliangfenxi.html?year=2015", "21.banjishuliangfenxi.html?year=2014", "21.banjishuliangfenxi.html?year=2013", "21.banjishuliangfenxi.html?year=2012"};
    /**
     * Same pattern as classUrls, pointing at the school count page; index i must still match
     * Labels[i].
     */
    private String[] schoolUrls = {"22.xuexiaoshuliangfenxi.html?year=2016", "22.xuexiaoshuliangfenxi.html?year=2015", "22.xuexiaoshuliangfenxi.html?year=2014", "22.xuexiaoshuliangfenxi.html?year=2013", "22.xuexiaoshuliangfenxi.html?year=2012"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_analysis);
        initView();
    }

    private void initView() {

    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    public void buttonClick(View v) {
        // Dispatch is by clicked view id; an id not matched by any case does nothing.
        switch (v.getId()) {
            case R.id.titlebar_left: {
                goBack();
                break;
            }
            case R.id.rlyt_student_count_analysis: {
                redirectTo(StudentCountAnalysisActivity.class);
                break;
            }
            case R.id.rlyt_teacher_count_analysis: {
                redirectTo(TeacherCountAnalysisActivity.class);
                break;
            }
            // The receiving screen builds one tab per url, so tab 2 shows classUrls[1] under the
            // title Labels[1].
            case R.id.rlyt_class_count_analysis:{
                Intent intent = new Intent(this, StuCountGradleAnalysisActivity.class);
                intent.putExtra("urls",classUrls);
                intent.putExtra("labels",Labels);
                intent.putExtra("title","班级数量分析");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case R.id.rlyt_school_count_analysis:{
                Intent intent = new Intent(this, StuCountGradleAnalysisActivity.class);
                intent.putExtra("urls",schoolUrls);
                intent.putExtra("labels",Labels);
                intent.putExtra("title","学校数量分析");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            // Only one page is shown here, so the extra key is "url" (a single String) rather than
            // the "urls" array.
            case R.id.rlyt_teacher_student_ratio:{
                Intent intent = new Intent(this, LearnSegmentActivity.class);
                intent.putExtra("url","23.shishengbi.html");
                intent.putExtra("title","师生比");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case R.id.rlyt_quantity_statistics: {
                redirectTo(QuantityStatisticsActivity.class);
                break;
            }
            case R.id.rlyt_space_rank: {
                redirectTo(SpaceRankActivity.class);
                break;
            }
            case R.id.rlyt_upload_rank: {
                redirectTo(UploadRankActivity.class);
                break;
            }

        }
    }

    /**
     * Shared path for entries that need no extras: start the target, then play the open animation.
     */
    private void redirectTo(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        ActivityHelper.setActivityAnimShow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also hands this activity to AppManager when it is destroyed.
        AppManager.finishActivity(this);
    }
}
