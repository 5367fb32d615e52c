/*
 * Shows homework in a ViewPager with one tab per subject; whenever tabs exist, the first one has
 * key "0" and stands for all subjects. Teachers (identity 20) get their tabs from two chained
 * requests. The first fetches the full subject catalogue, which becomes a code-to-name map. The
 * second fetches the teacher's taught course codes, which are deduplicated, named, sorted and
 * handed to the pager through mHandler. Other users get the subject list of the class stored under
 * school_class_id, which dataList parses from the raw reply text; every page fragment the adapter
 * creates is kept in fragments so refreshes reach all built pages.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.AllSubject;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.HomeWorkContent;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TeacherSubjectData;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.CourseComparator;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentListFragment;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.dropdownmenu.DropDownItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @className : CheckHomeworkActivity
 * @description : 作业列表
 */
public class CheckHomeworkActivity extends BaseActivity {

    private ViewPager workPage;
    private AssignmentAdapter pageAdapter;
    private PagerSlidingTabStrip indicator;
    private TitleBar titleBar;
    private CheckHomeworkActivity instance;
    /**
     * Tab source shared by both loading paths and read by the adapter's getItem; entry 0 is always
     * the all-subjects tab with key "0" once either path has filled it.
     */
    private ArrayList<SubjectList> subjectLists = new ArrayList<SubjectList>();
    /**
     * Every fragment getItem has created, in creation order; nothing removes entries, so the
     * refresh methods below reach all pages built so far.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private TextView nullWork;
    private RelativeLayout workList;
    private String mCurCourseName;
    //教师教授课程
    private List<TeacherSubjectData> mSpaceList = new ArrayList<TeacherSubjectData>();
    /**
     * Subject text in the same brace format dataList parses; initData feeds it through, which
     * gives the all-subjects tab plus one tab with key 01.
     */
    private String name = "{01:语文}" ;
    private List<ClassData> classList = new ArrayList<ClassData>();
    /**
     * Deduplicates the course codes gathered from all of the teacher's records in bindSpaceData.
     */
    private Set<String> mSubjectSet = new HashSet<String>();
    private List<DropDownItem> mSubjectList = new ArrayList<DropDownItem>();
    private int subjectLastRowIndex = -1;
    private ArrayList<AllSubject> subjects;//所有科目
    /**
     * Maps subject code to display name; setttingSubject rebuilds it from the catalogue and
     * getCourseName reads it.
     */
    private HashMap<String,String> setSubject = new HashMap<String,String>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    ArrayList<SubjectList> subjects = (ArrayList<SubjectList>) msg.obj;
                    // A null list or a missing adapter switches the screen to the empty-state text
                    // instead of the pager.
                    if (subjects != null && pageAdapter != null) {
                        workList.setVisibility(View.VISIBLE);
                        nullWork.setVisibility(View.GONE);
                        pageAdapter.replaceAll(subjects);
                    }else {
                        nullWork.setVisibility(View.VISIBLE);
                        workList.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_list);

        // Kept as the context for the request handlers, the helpers and the anonymous callbacks.
        instance = this;

        initview();//界面绑定
        clonenotification(); //清除消息通知
    }

    private void clonenotification() { //清除消息通知
        NotificationMessage.getInstance(instance).cancalTagNotification();
    }

    private void initview() { //界面绑定
        indicator = (PagerSlidingTabStrip) findViewById(R.id.assignment_list_indicator);
        workPage = (ViewPager) findViewById(R.id.assignment_list_pager);
        titleBar = (TitleBar) this.findViewById(R.id.titlebar);
        workList = (RelativeLayout) findViewById(R.id.work_list);
        nullWork = (TextView) findViewById(R.id.null_work);
        titleBar.setTitleText(this.getResources().getString(R.string.myresource_homeworklist));

        pageAdapter = new AssignmentAdapter(getSupportFragmentManager());
        workPage.setAdapter(pageAdapter);
        indicator.setViewPager(workPage);

        // Identity 20 takes the teacher path, which also shows the title bar's right button
        // handled in buttonClick. Posting the runnable runs allSubject after the current
        // main-thread work, once the pager is wired. Any other identity loads the class's subject
        // list at once.
        switch (IdentityConfig.getUserIdentity()) {
            case 20: //教师
                titleBar.setRightShow(true,R.color.white);
                mHandler.post(teacher_subject);
                break;
            default:
                initdata();
                break;
        }
    }

    /**
     * Starts the teacher chain: the catalogue must arrive before teacherSubject runs so that
     * getCourseName can resolve codes. The progress spinner shown here is dismissed at the end of
     * bindSpaceData.
     */
    private void allSubject(){
        showCricleProgress();
        String url = NewNetConfig.NewApiUrl.ALL_SUBJECT;
        RequestParams params = new RequestParams();
        params.add("key","subject");
        AsyncClientHelper.getIntance(getApplication()).get(url,params,new AsyNewJsonResponseHandler(instance, false,
                url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                subjects = (ArrayList<AllSubject>) GsonHelper.fromJsonArray(responsString,AllSubject.class);
                setttingSubject();
                teacherSubject();
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }
    /**
     * 科目集合
     */
    private void setttingSubject(){
        // Cleared first so a repeated load leaves no stale codes; a null or empty catalogue leaves
        // the map empty, so every code later gets the placeholder name.
        setSubject.clear();
        if(subjects != null && subjects.size() > 0){
            for(int i = 0 ; i < subjects.size();i++){
                setSubject.put(subjects.get(i).getCode(),subjects.get(i).getName());
            }
        }
    }
    /**
     * 教师教授科目
     */
    private void teacherSubject() {
        // Sends the token, teacher id and organization id saved in preferences as query
        // parameters; a null parse result leaves mSpaceList and the tabs unchanged.
        final String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        final String teacherid = ConfigUtils.getString(getApplicationContext() , "person_id");
        final String organizeid = ConfigUtils.getString(getApplicationContext(), "organizeId");
        String url = NewNetConfig.NewApiUrl.TEACHER_TEACHING_SUBJECT;
        RequestParams params = new RequestParams();
        params.add("access_token",token);
        params.add("teacherId",teacherid);
        params.add("organizeId",organizeid);
        AsyncClientHelper.getIntance(getApplication()).get(url,params,new AsyNewJsonResponseHandler(instance, false,
                url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                List<TeacherSubjectData> subjectlists = GsonHelper.getObjectListFromStr(responsString, TeacherSubjectData.class);
                if (subjectlists != null) {
                    mSpaceList.clear();
                    mSpaceList.addAll(subjectlists);
                    bindSpaceData();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    /**
     * 绑定空间资料数据
     */
    private void bindSpaceData() {

        // 把教师负责的年级科目去重后放到mSubjectSet集合中
        mSubjectSet.clear();

        // Each record's getTeachingCourses is a comma-separated code list. For example, records
        // "01, 02" and "02,03" give the set {01, 02, 03}, and records with empty text add nothing.
        for (int i = 0; i < mSpaceList.size(); i++) {
            TeacherSubjectData data = mSpaceList.get(i);
            if (!TextUtils.isEmpty(data.getTeachingCourses())) {
                String[] mTaughtSubjects = data.getTeachingCourses().split(",");
                for (String subject : mTaughtSubjects)
                    mSubjectSet.add(subject.trim());
            }
        }
        // With no codes at all, no message is sent and the pager keeps what it showed before; the
        // spinner is still dismissed below.
        if (mSubjectSet.size() > 0) {
            mSubjectList.clear();
            // The HashSet has no order, so the items are sorted with CourseComparator afterwards
            // to fix the tab order.
            List<String> subjectList = new ArrayList<String>(mSubjectSet);
            for (int i = 0; i < subjectList.size(); i++) {
                String courseId = subjectList.get(i);
                mSubjectList.add(new DropDownItem(courseId.trim(), getCourseName(courseId.trim())));
            }
            // 科目排序
            Collections.sort(mSubjectList, new CourseComparator());


            subjectLists.clear();
            subjectLists.add(new SubjectList("0",getResources().getString(R.string.main_subject_all)));
            for (DropDownItem item : mSubjectList
                    ) {
                subjectLists.add(new SubjectList(item.getKey(), item.getValue()));
            }
            // Sending the list as a message with arg1 1 lets mHandler swap the adapter contents
            // and switch from the empty state to the pager on the main thread.
            Message msg = new Message();
            msg.obj = subjectLists;
            msg.arg1=1;
            mHandler.sendMessage(msg);

        }
        displaycricleProgress();
    }

    private String getCourseName(String couresId) {
        // A code missing from the catalogue map shows the fixed 科目 label instead of null.
        return setSubject.containsKey(couresId) ? setSubject.get(couresId): "科目";
    }


    /**
     * Builds the tabs from the text in name without any request.
     */
    private void initData() {

        dataList(name);

    }

    private void initdata() { //科目绑定
        // Without a stored class id there is nothing to ask for, so a message is shown and goBack
        // leaves the screen.
        String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        if (Tools.isEmpty(classId)) {
            showLog(R.string.no_classes_data);
            goBack();
            return;
        }

        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("classesId", classId);
        String url = NewNetConfig.NewApiUrl.HOMEWORK_SUBJECTLIST_ALL;
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) { //返回数据
                // Bodies of two characters or fewer, such as "{}", count as no subjects; so does
                // the whole reply (with its "result"), which arrives when result is empty.
                if (responsString.length() > 2 && !responsString.contains("\"result\"")) { //再次判断数据是否存在
                    workList.setVisibility(View.VISIBLE);
                    nullWork.setVisibility(View.GONE);
                    dataList(responsString);
                } else {
                    workList.setVisibility(View.GONE);
                    nullWork.setVisibility(View.VISIBLE);
                }

            }

        });


    }

    private void dataList(String responsString){
        // Rebuilt from scratch on each call, starting with the all-subjects tab, so an empty or
        // null reply still yields that one tab.
        subjectLists.clear();
        subjectLists.add(new SubjectList("0",getResources().getString(R.string.main_subject_all)));
        if (!Tools.isEmpty(responsString)) {
            //处理返回的数据 得到这样的数据格式 {01:语文,02:数学,03:外语}
            int beginindex = responsString.indexOf('{');
            int index = responsString.indexOf('}');
            // Only the text between the first '{' and the first '}' is read. For example,
            // {"01":"语文","02":"数学"} splits into "01":"语文" and "02":"数学". Each half has its quotes
            // turned into spaces and trimmed, which gives tabs with keys 01 and 02.
            String[] subject = responsString.substring(beginindex + 1, index).split(",");
            if (subject.length > 0) {
                for (int i = 0; i < subject.length; i++) {
                    String[] subsplit = subject[i].split(":");
                    // The "0" pair, already added above, is skipped.
                    if (!"0".equals(subsplit[0].replace('"', ' ').trim()))
                        subjectLists.add(new SubjectList(subsplit[0].replace('"', ' ').trim(), subsplit[1].replace('"', ' ').trim()));
                }
            }
        }
        // replaceAll copies the list into the adapter, so later changes to subjectLists do not
        // change the tab count until the next replaceAll.
        pageAdapter.replaceAll(subjectLists);

    }
    /**
     * The tab count and titles come from the adapter's own copy in list, while getItem builds each
     * fragment from the activity's subjectLists at the same position. Both hold the same entries
     * after every replaceAll, since every call passes subjectLists.
     */
    public class AssignmentAdapter extends FragmentPagerAdapter {
        private ArrayList<SubjectList> list = new ArrayList<SubjectList>();

        public AssignmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment with this position's tag is
            // in the FragmentManager, so each newly built page adds one entry to fragments.
            Fragment assignmentToAll = AssignmentListFragment.newInstance(subjectLists.get(position));
            fragments.add(assignmentToAll);
            return assignmentToAll;
        }

        @Override
        public int getCount() { // 展示多少Fragment
            return list.size();
        }

        /**
         * Leaving the body empty skips the superclass detach, so pages scrolled away stay attached
         * and keep their state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { //不销毁Fragment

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

    /**
     * Passes new homework content to every list fragment created so far; with no fragments it does
     * nothing.
     */
    public void refreshWorkList(HomeWorkContent workContent) {
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof AssignmentListFragment) {
                    ((AssignmentListFragment) fragment).resfreshValue(workContent);
                }
            }
        }
    }

    @Override
    public void buttonClick(View v) {
        super.buttonClick(v);
        switch (v.getId()) {
            case R.id.titlebar_right:
                // Only teachers can reach this button, because the right side of the title bar is
                // shown only for identity 20; the call passes 1 to ActivityHelper.jump.
                ActivityHelper.jump(instance, HomeWorkArrangementActivity.class , 1);
                break;
        }
    }

    private Runnable teacher_subject = new Runnable() {
        @Override
        public void run() {
            allSubject();
        }
    };

    @Override
    public void goBack() {
        // Runs the base class's goBack first, then clears the stored notice counter and opens
        // CustomBaseActivity with tag 2 in its bundle, passing 2 to jumpWithBundles.
        super.goBack();
        clearMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", 2);
        ActivityHelper.jumpWithBundles(instance, CustomBaseActivity.class, bundle, 2);
    }

    private void clearMessage() {
        // Only identity 30 resets homework_notice_number to 0; the stored identity must be a
        // numeric string, because Integer.parseInt throws otherwise.
        if(30 == Integer.parseInt(ConfigUtils.getUserString(getApplicationContext(),"identity"))){
            ConfigUtils.setInt(getApplicationContext(),"homework_notice_number",0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 (Activity.RESULT_CANCELED) returns early, so data is read only for other
        // results.
        if (0 == resultCode) {
            return;
        }
        switch (requestCode) {
            case 406: //作业详情返回
                boolean isCommit = data.getBooleanExtra("isCommit", false);
                String workId = data.getStringExtra("workId");
                boolean isRefresh = data.getBooleanExtra("isRefresh", false);
                // A refresh request wins over a commit. isRefresh reloads every built page;
                // otherwise isCommit updates the status of workId on every page; with neither flag
                // set, nothing changes.
                if (isRefresh) {
                    refreshData();
                } else {
                    if (isCommit) {
                        refreshView(workId);
                    }
                }
                break;
        }
    }

    private void refreshView(String workId) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ((AssignmentListFragment) fragment).updateStatus(workId);
            }
        }
    }

    /**
     * Calls onRefresh on each page built so far, so every subject tab reloads, not just the
     * visible one.
     */
    private void refreshData() {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ((AssignmentListFragment) fragment).onRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this instance to AppManager after the base class's teardown.
        AppManager.finishActivity(instance);
    }
}
