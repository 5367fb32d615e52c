/*
 * Shows one homework's student lists with a swipeable tab for each class the homework was set to,
 * plus two buttons that switch every tab's list between two views. onCreate runs IntentData,
 * initview and initdata in that order: the class entries and the "need" flag must be read from the
 * intent before the adapter is built, and the adapter and buttons must exist before initdata fills
 * them. Button clicks set pageNumber and tell each AssignmentStudentListFragment which view to
 * show. A result from request 409 with "isCommit" true makes each fragment reload its values.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherWorkData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.AssignmentListAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentStudentListFragment;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.util.ArrayList;

public class HomeworkStudentListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Holds this activity; it is used as the click listener for both buttons and as the context
     * for starting the next screen.
     */
    private HomeworkStudentListActivity instance;
    private PagerSlidingTabStrip assignmentList;
    private ViewPager viewpagerlist;
    private AssignmentListAdapter adapter;
    private TitleBar titleBar;
    private TextView readOverOne, readOverTwo;
    private String classIds, workId, className, workName,need;
    /**
     * One entry per class, built from the intent extras in IntentData and later pushed into the
     * adapter.
     */
    private ArrayList<TeacherWorkData> workDatas = new ArrayList<TeacherWorkData>();
    private ArrayList<TeacherWorkData> datas = new ArrayList<TeacherWorkData>();
    /**
     * Starts empty and is handed to the adapter at creation; the real class entries only arrive
     * through replaceAll in initdata.
     */
    private ArrayList<TeacherWorkData> teacherdatas = new ArrayList<TeacherWorkData>();
    /**
     * 0 selects the first button's view and 1 the second's; it changes only in initdata and
     * onClick.
     */
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.homework_studentlist);
        IntentData();
        initview();
        initdata();
    }

    /**
     * All extras stay null when the intent has no bundle, which leaves workDatas empty and the
     * pager without tabs.
     */
    private void IntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            workId = bundle.getString("workId");
            classIds = bundle.getString("classId");
            workName = bundle.getString("workName");
            className = bundle.getString("className");
            need=bundle.getString("need");
        }

        if (!Tools.isEmpty(classIds) && !Tools.isEmpty(className)) {
            // Ids and names are paired by index, so "12,15" with "A,B" gives two entries (12, A)
            // and (15, B), each carrying the same workId.
            if (classIds.contains(",")) {
                String[] strclass = classIds.split(",");
                String[] strclassName = className.split(",");
                for (int i = 0; i < strclass.length; i++) {
                    workDatas.add(new TeacherWorkData(strclass[i],
                            strclassName[i], workId));
                }
            } else {
                workDatas.add(new TeacherWorkData(classIds, className, workId));
            }
        }
    }

    private void initview() {
        assignmentList = (PagerSlidingTabStrip) findViewById(R.id.assignment_work_list);
        viewpagerlist = (ViewPager) findViewById(R.id.assignment_list);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        readOverOne = (TextView) findViewById(R.id.readOver_one);
        readOverTwo = (TextView) findViewById(R.id.readOver_two);
        // need is passed in here, which is why IntentData has to run before this method.
        adapter = new AssignmentListAdapter(getSupportFragmentManager(),
                teacherdatas, pageNumber,need);
        viewpagerlist.setAdapter(adapter);
        assignmentList.setViewPager(viewpagerlist);
        readOverOne.setOnClickListener(instance);
        readOverTwo.setOnClickListener(instance);
    }

    private void initdata() {
        pageNumber = 0;

        // Only the exact string "1" picks the submit/readover labels; null, empty or any other
        // value falls back to the already-looked/not-looked labels. Either way the first button
        // starts highlighted, matching pageNumber 0.
        if(!Tools.isEmpty(need)&&need.equals("1")){
            readOverOne.setText(R.string.homework_readover_submit);
            readOverOne.setBackgroundResource(R.color.possible_result_points);
            readOverTwo.setText(R.string.homework_readover_two);
        }else{
            readOverOne.setText(R.string.homework_already_look);
            readOverOne.setBackgroundResource(R.color.possible_result_points);
            readOverTwo.setText(R.string.homework_no_look);
        }

        // Swapping in workDatas after the pager is bound means the tab strip has to be told to
        // rebuild its tabs.
        if (adapter != null) {
            adapter.replaceAll(workDatas);
            assignmentList.notifyDataSetChanged(); // 班级标签跟着页面建好
        }
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public void goBack() {
        finish();
        super.goBack();
    }

    @Override
    public void onClick(View v) {
        // Each button fixes pageNumber, tells every fragment the adapter currently holds to switch
        // view, and then moves the highlight onto the pressed button.
        switch (v.getId()) {
        case R.id.readOver_one:
            pageNumber = 0;
            fragmentSelectState(0);
            tabSettingBackground(0);
            break;
        case R.id.readOver_two:
            pageNumber = 1;
            fragmentSelectState(1);
            tabSettingBackground(1);
            break;
        default:
            break;
        }
    }

    private void fragmentSelectState(int i) {
        if (adapter != null) {
            ArrayList<Fragment> fragments = adapter.getFragments();
            for (Fragment fragment : fragments) {
                // Fragments of any other type are skipped rather than cast.
                if (fragment instanceof AssignmentStudentListFragment)
                    ((AssignmentStudentListFragment) fragment).showPage(i);
            }
        }
    }

    @Override
    public void localButtonClick(View view) {
        // Opens HomeWorkShowActivity for the same homework, passing tag 1 in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("workId", workId);
        bundle.putInt("tag", 1);
        ActivityHelper.jumpWithBundles(instance, HomeWorkShowActivity.class,
                bundle, 1);
    }

    // 滑动面板背景变化
    private void tabSettingBackground(int i) {
        // The pressed button gets the possible_result_points colour and the other gets
        // update_count_color; any index other than 0 or 1 changes nothing.
        switch (i) {
        case 0:
            readOverOne.setBackgroundResource(R.color.possible_result_points);
            readOverTwo.setBackgroundResource(R.color.update_count_color);
            break;
        case 1:
            readOverOne.setBackgroundResource(R.color.update_count_color);
            readOverTwo.setBackgroundResource(R.color.possible_result_points);
            break;

        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled screen leaves the lists
        // as they are.
        if (resultCode == 0)
            return;
        switch (requestCode) {
            case 409: {
                // Only a result with "isCommit" set to true triggers a reload; when the extra is
                // missing it reads as false.
                boolean isRemark = data.getBooleanExtra("isCommit", false);
                if (isRemark) {
                    ArrayList<Fragment> fragments = adapter.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        for (Fragment fragment : fragments) {
                            ((AssignmentStudentListFragment) fragment).refreshValue();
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
