/*
 * Shows the homework of the signed-in child as swipeable tabs, one tab per subject. The class id
 * is read from stored config; when none is stored, the screen shows a message and closes.
 * Otherwise the subject list for that class is fetched and parsed from a flat JSON object into
 * SubjectList entries. An "all" entry with id "0" always leads the list. The parsed list goes to
 * the adapter, which shows one tab title per entry and creates an AssignmentFragment for each
 * page.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectList;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentFragment;

import java.util.ArrayList;

//学生的作业资源
public class ChildHomeWorkActivity extends BaseActivity {

    private static final int[] SUBJECTS = {
            R.string.main_subject_all,
            R.string.main_subject_china,
            R.string.main_subject_math,
            R.string.main_subject_english,
            R.string.main_subject_physics,
            R.string.main_subject_chemistry,
            R.string.main_subject_biology,
            R.string.main_subject_politics,
            R.string.main_subject_history,
            R.string.main_subject_geography
    };
    private PagerSlidingTabStrip indicator;
    private ViewPager workPage;
    private AssignmentAdapter pageAdapter;
    private ChildHomeWorkActivity instance;

    /**
     * Each fragment the adapter creates is appended here. FragmentPagerAdapter calls getItem only
     * for positions it has no fragment for yet.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_list);
        instance = this;
        initview();

    }

    /**
     * Filled by dataList, copied into the adapter by replaceAll, and read directly by the
     * adapter's getItem.
     */
    private ArrayList<SubjectList> subjectLists = new ArrayList<>();

    private void initview() {
        indicator = (PagerSlidingTabStrip) findViewById(R.id.assignment_list_indicator);
        workPage = (ViewPager) findViewById(R.id.assignment_list_pager);
        // The adapter starts with an empty list, so there are no tabs until replaceAll runs.
        pageAdapter = new AssignmentAdapter(getSupportFragmentManager());
        workPage.setAdapter(pageAdapter);
        indicator.setViewPager(workPage);
        // Called only after the adapter and tab strip are attached, because dataList ends by
        // calling pageAdapter.replaceAll.
        initdata();
    }

    private void initdata() {
        //获取该孩子所在的班级id
        String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        if (Tools.isEmpty(classId)) {
            showLog("暂无班级信息");
            // When no class id is stored, the screen closes without sending a request.
            goBack();
            return;
        }
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("classesId", classId);
        String url = NewNetConfig.NewApiUrl.HOMEWORK_SUBJECTLIST_ALL;
        // Only the success path is overridden. The handler receives this activity, true, the URL
        // and the params.
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // result 为空时收到的是整个答复，那就是没有学科
                dataList(responsString.contains("\"result\"") ? "" : responsString);
            }
        });


    }

    private void dataList(String responsString) {
        subjectLists.clear();
        // The "all" tab is added first, even when the response is empty, so the pager always has
        // at least one page.
        subjectLists.add(new SubjectList("0", getResources().getString(R.string.main_subject_all)));
        if (!Tools.isEmpty(responsString)) {
            // Only the text between the first '{' and the first '}' is parsed. For
            // {"1":"Math","2":"English"}, subinfo becomes "1":"Math","2":"English", and that
            // splits on commas into two pairs.
            int beginindex = responsString.indexOf('{');
            int index = responsString.indexOf('}');
            String subinfo = responsString.substring(beginindex + 1, index);
            String[] msgArr = subinfo.split(",");
            if (msgArr.length > 0) {
                for (int i = 0; i < msgArr.length; i++) {
                    //0: "全部",1: "语文",
                    String[] sunsplit = msgArr[i].split(":");
                    // Pieces without a colon, and the "0" pair already added above, are skipped.
                    if (sunsplit.length > 1 && !"0".equals(sunsplit[0].replace('"', ' ').trim())) {
                        // Splitting "1":"Math" on ':' gives "1" and "Math", each still in quotes.
                        // Each quote becomes a space and trim removes them, giving id 1 and name
                        // Math.
                        subjectLists.add(new SubjectList(sunsplit[0].replace('"', ' ').trim(), sunsplit[1].replace('"', ' ').trim()));
                    }
                }
            }
        }

        pageAdapter.replaceAll(subjectLists);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        // Runs after finish so the closing animation applies to this activity's exit.
        ActivityHelper.setActivityAnimClose(instance);
    }

    public class AssignmentAdapter extends FragmentPagerAdapter {

        /**
         * The adapter's own copy of the subjects. It sets the tab count and the tab titles.
         */
        private ArrayList<SubjectList> list = new ArrayList<>();

        public AssignmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the activity's subjectLists rather than list. After replaceAll both hold the
            // same entries in the same order.
            AssignmentFragment fragment = AssignmentFragment.newInstance(subjectLists.get(position));
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getSubjectName();
        }

        public void replaceAll(ArrayList<SubjectList> lists) {
            list.clear();
            list.addAll(lists);
            indicator.notifyDataSetChanged(); // 先建好标签，翻页回调才找得到对应的标签
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking once it is destroyed.
        AppManager.finishActivity(instance);
    }


}
