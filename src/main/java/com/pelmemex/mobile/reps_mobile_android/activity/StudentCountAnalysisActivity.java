/*
 * Grid menu of student-count analyses. The icons and names arrays feed StatisticalAnalysisAdapter,
 * and onItemClick maps the tapped position to a screen. Positions 0, 3, 4 and 5 open
 * StatisticalAnalysisDetailActivity with one page "url" and a "title". Position 1 opens the tabbed
 * StuCountGradleAnalysisActivity with three urls and mLabels. Position 2 opens
 * SpecialAnalysisActivity. Each jump is followed by the open animation.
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

/**
 * 学生数量统计分析
 */
public class StudentCountAnalysisActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gvStuCount;

    /**
     * icons[i] and names[i] form grid cell i, and onItemClick treats position i as that same cell.
     * Reordering either array means reordering the switch cases as well.
     */
    private int[] icons = {R.drawable.ic_general, R.drawable.ic_grade, R.drawable.ic_special, R.drawable.ic_disability
            , R.drawable.ic_stu_source, R.drawable.ic_learn};
    private String[] names = {"总体情况", "年级分析", "专项分析", "残疾情况", "学生来源", "随班就读"};
    /**
     * Tab titles for the grade analysis pager; entry i labels urls[i] built in case 1, so both
     * arrays stay three long.
     */
    private String[] mLabels = {"学段分布情况", "年级对比分析", "年级地区对比分析"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_count_analysis);
        initView();
        // initView has to come first, because bindData sets the adapter and listener on
        // gvStuCount.
        bindData();
    }

    private void bindData() {
        StatisticalAnalysisAdapter adapter = new StatisticalAnalysisAdapter(this, icons, names);
        gvStuCount.setAdapter(adapter);
        gvStuCount.setOnItemClickListener(this);
    }

    private void initView() {
        gvStuCount = (GridView) findViewById(R.id.gv_stu_count);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the cell index, matching the names array; the inline labels repeat
        // names[position].
        switch (position) {
            case 0: {//总体情况
                Intent intent = new Intent(this, StatisticalAnalysisDetailActivity.class);
                intent.putExtra("url", "1.zongtiqingkuang.html");
                intent.putExtra("title", "总体情况");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case 1: {//年级分析
                // Order follows mLabels, not the page numbers: the second tab shows the "4." page
                // and the third the "3." page.
                String[] urls = {"2.xueduanfenbuqingkuang.html", "4.nianjiduibifenxi.html", "3.nianjidiquduibifenxi.html"};
                Intent intent = new Intent(this, StuCountGradleAnalysisActivity.class);
                intent.putExtra("urls", urls);
                intent.putExtra("labels", mLabels);
                intent.putExtra("title","年级分析");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case 2:{//专项分析
                // Unlike the other cells, this one passes no extras; SpecialAnalysisActivity is
                // opened as is.
                Intent intent = new Intent(this, SpecialAnalysisActivity.class);
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case 3:{//残疾情况
                Intent intent = new Intent(this, StatisticalAnalysisDetailActivity.class);
                intent.putExtra("url", "10.canjiqingkuang.html");
                intent.putExtra("title", "残疾情况");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case 4:{//学生来源
                Intent intent = new Intent(this, StatisticalAnalysisDetailActivity.class);
                intent.putExtra("url", "11.xueshenglaiyuan.html");
                intent.putExtra("title", "学生来源");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
            case 5:{//随班就读
                Intent intent = new Intent(this, StatisticalAnalysisDetailActivity.class);
                intent.putExtra("url", "12.suibanjiudu.html");
                intent.putExtra("title", "随班就读");
                startActivity(intent);
                ActivityHelper.setActivityAnimShow(this);
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also hands this activity to AppManager when it is destroyed.
        AppManager.finishActivity(this);
    }
}
