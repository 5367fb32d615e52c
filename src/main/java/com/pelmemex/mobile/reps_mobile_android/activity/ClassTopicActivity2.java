/*
 * Shows two topic tabs from mGroups in a ViewPager driven by a PagerSlidingTabStrip and a
 * TopicPageAdapter. Every TopicFragment in the adapter is refreshed on restart and when
 * refreshFragmentData or refreshFragmentnewTopic is called with a non-empty TopicInfo. It is also
 * told about results that come back with code 102. A static IdentityConfig flag makes onResume
 * rebuild the drawer menu once per time it is set, reusing the bundle saved in onCreate.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicPageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.fragment.TopicFragment;
import com.pelmemex.mobile.reps_mobile_android.widget.BottomMenu;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import java.util.List;

public class ClassTopicActivity2 extends BaseDrawerFragmentActivity {
    /**
     * Tab titles handed to the adapter in bindData, in tab order: all topics first, then my
     * topics.
     */
    public static final String[] mGroups = new String[]{"全部话题", "我的话题"};
    private static final String TAG = ClassTopicActivity2.class.getSimpleName();
    private PagerSlidingTabStrip mTitleIndicator;
    private ViewPager vpTopic;
    private TopicPageAdapter pageAdapter;
    /**
     * Kept from onCreate so onResume can call initMenu again with the same bundle.
     */
    private Bundle savedInstanceState;
    private ImageView bindParent;
    private RoundedImageView avator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.classtopic2);
        initMenu(savedInstanceState);
        initView();
        bindParent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only TopicFragment pages are refreshed; other fragment types and an empty or null
        // fragment list are skipped.
        if (pageAdapter != null) {
            List<Fragment> fragments = pageAdapter.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TopicFragment) {
                        ((TopicFragment) fragment).onRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void setBindParent() {
        bindParent();
    }

    private void initView() {
        avator = (RoundedImageView) findViewById(R.id.titlebar_image);
        bindParent = (ImageView) findViewById(R.id.bind_parent);
        BottomMenu menu = (BottomMenu) findViewById(R.id.bottom_menu);
        // Resets the same unread counter key that the class notice screen clears.
        ConfigUtils.setInt(getApplicationContext(), "notice_classes_unread", 0);
        mTitleIndicator = (PagerSlidingTabStrip) findViewById(R.id.title_page_indicator);
        vpTopic = (ViewPager) findViewById(R.id.vp_topic);
        bindData();
        // The adapter is set in bindData before the tab strip is bound, since the strip reads its
        // pages from the pager.
        mTitleIndicator.setViewPager(vpTopic);
    }

    private void bindData() {
        pageAdapter = new TopicPageAdapter(getSupportFragmentManager(), 1);
        pageAdapter.setGroupList(mGroups);
        vpTopic.setAdapter(pageAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before rebuilding, so one set of the flag causes one rebuild.
        if (IdentityConfig.CLASSTOPIC_ACTIVITY_REFRESH) {
            IdentityConfig.CLASSTOPIC_ACTIVITY_REFRESH = false;
            initMenu(savedInstanceState);

        }
    }

    @Override
    public void localButtonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right:
                // Opens the add-topic screen with argument 1; super.localButtonClick still runs
                // afterwards for every click, including this one.
                ActivityHelper.jumpToActivity(this, AddGroupTopictActivity.class,
                        1);
                break;
            default:
                break;
        }
        super.localButtonClick(v);
    }

    /**
     * Pushes an updated topic into every TopicFragment; empty info does nothing.
     */
    public void refreshFragmentData(TopicInfo info) {
        if (!Tools.isEmpty(info)) {
            List<Fragment> fragments = pageAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof TopicFragment) {
                    ((TopicFragment) fragment).onRefreshData(info);
                }
            }
        }
    }

    /**
     * Like refreshFragmentData, but calls onRefreshnewTopic so each page can insert a newly
     * created topic.
     */
    public void refreshFragmentnewTopic(TopicInfo info) {
        if (!Tools.isEmpty(info)) {
            List<Fragment> fragments = pageAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof TopicFragment) {
                    ((TopicFragment) fragment).onRefreshnewTopic(info);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on resultCode, not requestCode; a 102 result is forwarded unchanged to every
        // fragment's onActivityResult.
        switch (resultCode) {
            case 102:
                TopicPageAdapter adapter = (TopicPageAdapter) vpTopic.getAdapter();
                List<Fragment> fragments = adapter.getFragments();
                for (int i =0;i<fragments.size();i++) {
                    fragments.get(i).onActivityResult(requestCode,resultCode,data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }

}
