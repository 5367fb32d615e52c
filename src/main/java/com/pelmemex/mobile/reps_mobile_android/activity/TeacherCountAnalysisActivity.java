/*
 * Shows a two-cell grid of teacher-count reports and opens the matching report screen when a cell
 * is tapped. bindData feeds the names and icons arrays to StatisticalAnalysisAdapter, and
 * onItemClick maps the tapped position to an Intent, so grid positions and switch cases must stay
 * in step.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.StatisticalAnalysisAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

/**
 * 教师数量分析
 */
public class TeacherCountAnalysisActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TitleBar titlebar;
    private GridView gvStuCount;

    /**
     * Cell captions, index-aligned with icons: position 0 is the overall view and position 1 is
     * the segment distribution. Adding a cell means adding an icon and a switch case too.
     */
    private String[] names = {"总体情况", "学段分布"};
    /**
     * Page URLs passed together with labels; labels[i] is the year in the query of urls[i], so the
     * two arrays must keep the same length and order.
     */
    private String[] urls = {"19.zongtiqingkuang.html?year=2016", "19.zongtiqingkuang.html?year=2015", "19.zongtiqingkuang.html?year=2014", "19.zongtiqingkuang.html?year=2013", "19.zongtiqingkuang.html?year=2012"};
    private String[] labels = {"2016", "2015", "2014", "2013", "2012"};
    private static final int[] icons = new int[]{R.drawable.ic_general, R.drawable.ic_learn_segment};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the student-count layout, which is why the grid field and the view id carry "stu"
        // names.
        setContentView(R.layout.activity_student_count_analysis);
        initView();
        bindData();
    }

    private void bindData() {
        StatisticalAnalysisAdapter adapter = new StatisticalAnalysisAdapter(this, icons, names);
        gvStuCount.setAdapter(adapter);
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitleText("教师数量分析");
        gvStuCount = (GridView) findViewById(R.id.gv_stu_count);
        gvStuCount.setOnItemClickListener(this);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions other than 0 and 1 fall through without any action.
        switch (position) {
            case 0: {
                Intent intent = new Intent(this, StuCountGradleAnalysisActivity.class);
                // The target screen receives the full URL and label arrays and decides how to
                // present the five years.
                intent.putExtra("urls", urls);
                intent.putExtra("labels", labels);
                intent.putExtra("title", "总体情况");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case 1: {
                Intent intent = new Intent(this, LearnSegmentActivity.class);
                intent.putExtra("url", "20.xueduanfenbuqingkuang.html");
                intent.putExtra("title", "学段分布情况");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes this activity through AppManager after the framework teardown.
        AppManager.finishActivity(this);
    }
}
