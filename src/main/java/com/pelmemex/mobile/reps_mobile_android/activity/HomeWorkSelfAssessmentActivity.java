/*
 * Lets the user grade one homework's answers page by page. initview reads the work id from the
 * intent extras. initData then fetches the answers for that work and for the account stored as
 * child_accountId, shows a one-time guide popup, and attaches an AssessmentAdapter with one
 * AssessmentFragment per answer if the list is non-empty. Fragments are cached in fragmentList by
 * page index. The page listener uses that cache and preItem to call etnoData on the page just
 * left; when it returns true, that fragment shows a prompt through isAssessment. Fragments can
 * move the pager through setCurrentView.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.WorkSingleList;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentFragment;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import java.util.ArrayList;

/**
 * 批改作业页面
 */
public class HomeWorkSelfAssessmentActivity extends BaseActivity{

    private String workId;

    private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();

    /**
     * Parsed response, shared with the adapter, which reads the page count and each fragment's
     * data from it.
     */
    public WorkSingleList list;

    private ViewPager assessmentWork;

    private TitleBar titleBar;

    /**
     * Holds this activity for use inside anonymous handlers and listeners, where this refers to
     * the inner object.
     */
    private HomeWorkSelfAssessmentActivity instance;

    public AssessmentAdapter adapter;

    /**
     * Index of the last selected page, compared with each new position to tell forward moves from
     * backward moves.
     */
    private int preItem=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_work);

        instance=this;

        initview();
        initData();
    }

    private void initData() {
        // Without a work id there is nothing to load, so the screen closes.
        if (Tools.isEmpty(workId)){
            goBack();
        }else {
            String accountId= ConfigUtils.getString(getApplicationContext(),"child_accountId");

            String url=NewNetConfig.NewApiUrl.HOMEWORK_STUDENT_ANSWER;
            String token=ConfigUtils.getString(getApplicationContext(),"access_token");
            RequestParams requestParams=new RequestParams();
            requestParams.add("access_token",token);
            requestParams.add("workId",workId);
            requestParams.add("accountId",accountId);

            AsyncClientHelper.getIntance(getApplication()).get(url, requestParams, new AsyNewJsonResponseHandler(instance,true,url, requestParams) {
                @Override
                public void onSuccessReturn(String responsString) {
                    //开启是引导页
                    navigationView();

                    list= GsonHelper.getObjectFormStr(responsString,WorkSingleList.class);

                    // The adapter is attached only here, after the answer list is checked to be
                    // non-null and non-empty, so getCount reads a list that passed that check.
                    if (list.getList()!=null&&list.getList().size()>0){
                        adapter=new AssessmentAdapter(getSupportFragmentManager());
                        assessmentWork.setAdapter(adapter);
                    }
                }
            });
        }
    }


    private void navigationView() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);

        String readState = ConfigUtils.getUserString(getApplicationContext(), "navigation_homework");
        // The guide keeps appearing until 1 is stored under navigation_homework, which happens
        // only when the user taps the guide image.
        if (Tools.isEmpty(readState) || !readState.equals("1")) { // 是否是第一次使用

            View view = LayoutInflater.from(instance).inflate(R.layout.homework_navigation,null);

            final PopupWindow window = new PopupWindow(this);
            window.setContentView(view);

            ImageView test=(ImageView) view.findViewById(R.id.navigation_imageview);
            window.setTouchable(true);
            window.setFocusable(true);
            window.setOutsideTouchable(true);

            test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigUtils.setUserString(getApplicationContext(), "navigation_homework", "1");
                    window.dismiss();
                }
            });

            window.showAtLocation(titleBar, Gravity.CENTER,0,0);
        }
    }

    /**
     * 监听
     */
    private void initview() {
        // Requires the starting intent to carry extras; a missing workId key gives null, which
        // initData treats as empty.
        workId=getIntent().getExtras().getString("workId");
        assessmentWork=(ViewPager)findViewById(R.id.assessment_work);

        assessmentWork.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                // A forward move checks the fragment at position-1 and a backward move checks
                // position+1, the neighbour on the side the user came from. For example, going
                // from page 2 to page 3 checks fragment 2 and passes index 2 to isAssessment.
                if (fragmentList!=null&&fragmentList.size()>0){
                    if (preItem<position){
                        preItem=position;
                        if (((AssessmentFragment)fragmentList.get(position-1)).etnoData()){
                            ((AssessmentFragment)fragmentList.get(position-1)).isAssessment("确认不保存直接进入下一题？",position-1);
                        }
                    }else if (preItem>position){
                        preItem=position;
                        if (((AssessmentFragment)fragmentList.get(position+1)).etnoData()){
                            ((AssessmentFragment)fragmentList.get(position+1)).isAssessment("确认不保存直接进入下一题？",position+1);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置当前view
     * @param position
     */
    public void setCurrentView(int position){
        // Position -1 means advance one page from the current one; any other value jumps straight
        // to that page.
        if (position==-1){
            assessmentWork.setCurrentItem(assessmentWork.getCurrentItem()+1);
        }else {
            assessmentWork.setCurrentItem(position);
        }

    }

    /**
     * 返回上一层
     */
    @Override
    public void goBack() {
        super.goBack();

        finish();

        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppManager.finishActivity(instance);
    }

    /**
     * Fragments are created on demand and cached in fragmentList at their page index, including
     * fragments the pager restores itself.
     */
    public class AssessmentAdapter extends FragmentPagerAdapter{

        public AssessmentAdapter(FragmentManager fm) {super(fm);}

        @Override
        public Fragment getItem(int position) {
            Fragment item=null;

            if (fragmentList!=null){
                // Reuses the cached fragment for this page when one exists, otherwise creates one
                // from the shared list and the page index.
                if (fragmentList.size()>position&&fragmentList.get(position)!=null){
                    item=fragmentList.get(position);
                }else {
                    item=AssessmentFragment.newInstance(list,position);
                }
            }

            return item;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment item=(Fragment) super.instantiateItem(container, position);
            // Pads the cache with nulls up to this index so set cannot go out of bounds. For
            // example, instantiating page 3 on an empty cache adds four nulls, then stores the
            // fragment at index 3.
            while (fragmentList.size()<=position){
                fragmentList.add(null);
            }
            fragmentList.set(position,item);
            return item;
        }

        @Override
        public int getCount() {
            return list.getList().size();
        }
    }
}
