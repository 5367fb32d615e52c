/*
 * Shows the user's resources on two swipeable pages: a collection list (MyCollectionFragment) and
 * a download list (MyDownLoadFragment). A PagerSlidingTabStrip is bound to the ViewPager. onCreate
 * builds the fragment list first and then wires the pager, because the adapter serves fragments
 * straight from that list. For identity "40" with no children in SystemApplication, a tip dialog
 * appears and the pager is never set up. Confirming that dialog closes the activity. Each page
 * selection asks the matching fragment to addData.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.apply.myresource.MyCollectionFragment;
import com.pelmemex.mobile.reps_mobile_android.apply.myresource.MyDownLoadFragment;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView.PinnedSectionXListView;

import java.util.ArrayList;

public class MyResourceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private PinnedSectionXListView resourceListView;
    private FragmentManager fm;
    /**
     * Holds this activity; it is used as the dialog context, the page-change listener and the
     * argument to the close animation and AppManager.
     */
    private MyResourceActivity instance;
    private ViewPager resourceViewPager;
    private MyResourceViewPagerAdapter mAdapter;
    /**
     * Order is significant: index 0 is the collection fragment and index 1 the download fragment,
     * matching the title arrays and the positions tested in changeLine.
     */
    private ArrayList<Fragment> listfragment=new ArrayList<>();
    private MyCollectionFragment fragmentcollection;
    private MyDownLoadFragment downLoadFragment;
    private PagerSlidingTabStrip titlepage;
    private TitleBar titleBar;
    private Dialog dialog;
    private String type;
    /**
     * Tab titles by page position; childname replaces these when the identity is "40".
     */
    private String[]name={"我收藏的","我下载的"};
    private String[]childname={"孩子收藏的","孩子下载的"};
    private RelativeLayout linearCollection;
    private RelativeLayout linearDown;
    private TextView resourceDownLoadLine;
    private TextView resourcecollectionLine;
    private TextView myCollection;
    private TextView myDownload;

    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_list);
        instance=this;
        // The fragments must be in listfragment before initview attaches the adapter, otherwise
        // getCount would report 0 pages.
        LoadFragment();
        initview();

    }
    private void LoadFragment()
    {
        fragmentcollection=new MyCollectionFragment();
        downLoadFragment=new MyDownLoadFragment();
        listfragment.add(fragmentcollection);
        listfragment.add(downLoadFragment);
    }

    private void initview()
    {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // Stored in the field because getPageTitle reads it later to choose between name and
        // childname.
        type = ConfigUtils.getUserString(SystemApplication.getInstance(),"identity");
        if (type.equals("40"))
        {
            // A null or empty child list shows the dialog and returns early, so the tab strip,
            // pager and adapter stay unassigned for the rest of this activity's life.
            if (SystemApplication.getInstance().getChildList() == null || SystemApplication.getInstance().getChildList().size() == 0) {
                dialog();
                return;
            } else {
                titleBar.setTitleText(getResources().getString(R.string.myresource_childdata));
            }
        } else {
            titleBar.setTitleText(getResources().getString(R.string.myresource_data));
        }

        titlepage = (PagerSlidingTabStrip) findViewById(R.id.title_page_indicator);
        resourceViewPager=(ViewPager)findViewById(R.id.resource_viewpager);
        fm=getSupportFragmentManager();
        mAdapter = new MyResourceViewPagerAdapter(fm);
        resourceViewPager.setAdapter(mAdapter);
        titlepage.setViewPager(resourceViewPager);
        // The listener is registered on the tab strip rather than the pager, so page changes reach
        // onPageSelected through the strip.
        titlepage.setOnPageChangeListener(instance);

    }

    private void dialog()
    {
        final DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.tip));
        entity.setContent(getResources().getString(R.string.no_bindchild_info_resource));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The dialog field is assigned before show(), so it is set by the time this click
                // can fire.
                dialog.dismiss();
                goBack();
            }
        });

        // The dialog's only action is its confirm callback, which dismisses and then calls goBack,
        // leaving the screen.
        dialog = DialogUtils.initTipsDialog(instance,entity);
        dialog.show();
    }

    @Override
    public void buttonClick(View v)
    {
        switch (v.getId()) {
            case R.id.titlebar_left:
                goBack();
                break;
        }
    }

    @Override
    public void goBack()
    {
        finish();
        // The close animation is applied right after finish() so the exit transition replaces the
        // default one.
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Every page change, by swipe or tab tap, is routed to changeLine so the newly shown
        // fragment refreshes its data.
        changeLine(position);
    }


    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Hands out the prebuilt fragments by index instead of creating new ones, so changeLine's
     * fragment references are the same objects the pager shows.
     */
    class MyResourceViewPagerAdapter extends FragmentPagerAdapter
    {
        public MyResourceViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listfragment.get(position);

        }

        /**
         * The title is taken from name, or from childname for identity "40", by position. Both
         * arrays have two entries, matching the two fragments.
         */
        public CharSequence getPageTitle(int position) {
            if ("40".equals(type))
            {
                return childname[position];
            }
            return name[position];
        }

        @Override
        public int getCount() {
            // Always 2 here, since LoadFragment adds exactly two fragments.
            return listfragment.size();
        }

    }

    /**
     * The tab strip marks the selected tab; the matching fragment is asked to addData. Any position
     * other than 0 or 1 does nothing.
     */
    private void changeLine(int position)
    {
        if(position==0)
        {
            // Moves the pager to the given position; when the call comes from onPageSelected, the
            // pager is already there.
            resourceViewPager.setCurrentItem(0);
            // Guards the addData call; both fragment fields are assigned in LoadFragment before
            // any page event.
            if (fragmentcollection!=null)
            {
                fragmentcollection.addData();
            }
        }
        else if(position==1)
        {
            resourceViewPager.setCurrentItem(1);
            if (downLoadFragment!=null)
            {
                downLoadFragment.addData();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After the base teardown, the instance is passed to AppManager.finishActivity.
        AppManager.finishActivity(instance);
    }
}
