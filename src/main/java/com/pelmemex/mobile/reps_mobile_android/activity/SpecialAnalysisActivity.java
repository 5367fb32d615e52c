/*
 * Shows a fixed menu of four special-analysis topics, each with a name and icon. Tapping a row
 * opens StatisticalAnalysisDetailActivity with that topic's HTML page name and its title.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.SpecialAnalysisAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

public class SpecialAnalysisActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * urls, names and icons are parallel arrays read by the same row index, so they must keep the
     * same length and order; the names read special summary, orphan status, left-behind children
     * and needy students.
     */
    private String[] urls = new String[]{"6.zhuanxianghuizonghuanxingtu.html", "7.guerqingkuang.html", "8.liushouertong.html",
            "9.pinkunxuesheng.html"};
    private String[] names = new String[]{"专项汇总", "孤儿情况", "留守儿童", "贫困学生"};
    private int[] icons = new int[]{R.drawable.ic_special_summary, R.drawable.ic_orphan_status, R.drawable.ic_left_child, R.drawable.ic_needy_stu};
    private ListView lvSpecial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_analysis);
        initView();
    }

    private void initView() {
        lvSpecial = (ListView) findViewById(R.id.lv_special);
        SpecialAnalysisAdapter adapter = new SpecialAnalysisAdapter(this, names, icons);
        lvSpecial.setAdapter(adapter);
        lvSpecial.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StatisticalAnalysisDetailActivity.class);
        // Position 1, for example, sends "7.guerqingkuang.html" with the title for orphan status.
        intent.putExtra("url", urls[position]);
        intent.putExtra("title", names[position]);
        startActivity(intent);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's tracked activities when it is destroyed.
        AppManager.finishActivity(this);
    }
}
