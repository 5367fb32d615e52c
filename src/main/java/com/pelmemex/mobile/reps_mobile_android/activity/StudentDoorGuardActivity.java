/*
 * Tabbed screen of gate records for one class. initdata takes the department name, candler and
 * class id from the intent extras, or falls back to values saved in ConfigUtils. initView then
 * builds five status tabs and passes them, with those three values, to DoorGuardStudentAdapter.
 * Because the adapter receives those fields, initdata must run before initView.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.DoorGuardStudentAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.util.ArrayList;

public class StudentDoorGuardActivity extends BaseActivity {
    /**
     * Set to this in onCreate; goBack passes it to the close animation.
     */
    private StudentDoorGuardActivity instance;
    private TitleBar titlebar;
    private PagerSlidingTabStrip pageIndicator;
    private ArrayList<ClassData> tabList;// 上部导航栏Tab
    private ViewPager vpView;
    private DoorGuardStudentAdapter vpadapter;
    private String deptName;// 部门名
    private String candler;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_doorguard);
        this.instance = this;
        initdata();
        initView();
    }

    private void initdata() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // When any extras exist, all three values come from the bundle, and a missing key leaves
        // its field null. Without extras, candler stays null, since only the name and class id
        // have stored fallbacks.
        if (bundle != null) {
            deptName = bundle.getString("deptName");
            candler = bundle.getString("candler");
            classId = bundle.getString("classId");
        } else {
            deptName = ConfigUtils.getString(this, "school_class_name");
            classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        }
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        if (!Tools.isEmpty(deptName)) {
            // Names longer than 8 characters are cut to 8 plus "...". For example, a 10-character
            // name shows its first 8 characters followed by "...". A name of 8 or fewer characters
            // is shown whole, and an empty one leaves the title unchanged.
            titlebar.setTitleText(deptName.length() > 8 ? deptName.substring(0, 8) + "..." : deptName);
        }
    }

    private void initView() {
        pageIndicator = (PagerSlidingTabStrip) findViewById(R.id.door_page_indicator);
        // tabList must be filled before the adapter below is built, since the adapter receives it.
        pageData();
        vpView = (ViewPager) findViewById(R.id.vp_doorguard_view);
        vpadapter = new DoorGuardStudentAdapter(getSupportFragmentManager(), tabList, candler, deptName, classId);
        vpView.setAdapter(vpadapter);
        pageIndicator.setViewPager(vpView);
    }

    private void pageData() {
        // Tab order is fixed: each ClassData pairs a tab label with a code "0" to "4", in the
        // order the tabs appear.
        tabList = new ArrayList<ClassData>();
        tabList.add(new ClassData("已进校", "0"));
        tabList.add(new ClassData("未进校", "1"));
        tabList.add(new ClassData("已出校", "2"));
        tabList.add(new ClassData("未出校", "3"));
        tabList.add(new ClassData("其他", "4"));
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        // Finishes, then plays the close animation on the instance saved in onCreate.
        ActivityHelper.setActivityAnimClose(instance);
    }
}
