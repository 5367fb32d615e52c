/*
 * Shows one tab per class in the current user's session data and falls back to an empty-data
 * message when there is none. initview binds a FragmentPagerAdapter to the ViewPager and attaches
 * the tab strip to that pager. initData then reads UsersInfo from SystemApplication and pushes the
 * list into the adapter. dataShow toggles between the tabbed views and the empty message.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.Users;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.fragment.TeachingClassesFragment;

import java.util.ArrayList;

public class TeachingClassesActivity extends BaseActivity {

    private PagerSlidingTabStrip teachingorganized;
    private ViewPager teachingclassesList;
    private TextView dataNull;
    /**
     * Owns the Users list that drives both the page fragments and the tab titles.
     */
    private TeachingClassesAdapter teachingClassesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teaching_classes);
        initview();
        initData();
    }

    private void initview() {
        teachingorganized = (PagerSlidingTabStrip) findViewById(R.id.teaching_classes_organized);
        teachingclassesList = (ViewPager) findViewById(R.id.teaching_classes_list);
        dataNull = (TextView) findViewById(R.id.data_null);
        teachingClassesAdapter = new TeachingClassesAdapter(getSupportFragmentManager());
        teachingclassesList.setAdapter(teachingClassesAdapter);
        teachingorganized.setViewPager(teachingclassesList);

    }

    private void initData() {
        // Data comes from the application singleton rather than the Intent, so this screen depends
        // on the user info having been stored there earlier.
        UsersInfo usersInfo = SystemApplication.getInstance().getUsersInfo();
        if (usersInfo != null) {
            ArrayList<Users> userses = usersInfo.getUsers();
            if (userses != null && userses.size() > 0) {
                // The adapter is filled first and the strip notified second, because the strip
                // rebuilds its tabs from the adapter's current titles.
                teachingClassesAdapter.replaceAll(userses);
                teachingorganized.notifyDataSetChanged();
                dataShow(true);
            } else {
                dataShow(false);
            }
        } else {
            dataShow(false);
        }
    }

    /**
     * The two states are mutually exclusive: true shows the tab strip and pager, false hides both
     * and shows dataNull.
     */
    private void dataShow(boolean isdata) {
        if (isdata) {
            teachingorganized.setVisibility(View.VISIBLE);
            teachingclassesList.setVisibility(View.VISIBLE);
            dataNull.setVisibility(View.GONE);
        } else {
            teachingorganized.setVisibility(View.GONE);
            teachingclassesList.setVisibility(View.GONE);
            dataNull.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void goBack() {
        finish();
    }

    /**
     * Each position maps to one Users entry. The fragment takes the class name and the tab label
     * takes the organization name.
     */
    private class TeachingClassesAdapter extends FragmentPagerAdapter {
        private ArrayList<Users> list = new ArrayList<>();

        TeachingClassesAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for this only when no fragment exists yet for a position,
            // so each page is built once per position.
            return TeachingClassesFragment.newInstance(list.get(position).getClassName());
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getOrganizeName();
        }

        public void replaceAll(ArrayList<Users> lists) {

            // The list is cleared before copying, so a repeated call replaces the tabs instead of
            // appending to them.
            list.clear();
            list.addAll(lists);
            notifyDataSetChanged();
        }
    }

}
