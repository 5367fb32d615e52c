/*
 * Shows the wage sections in an expandable list filled by WagesAdapter, with the default group
 * arrow removed. Of the three listener interfaces, only the group-click one is registered on the
 * list. Its callback returns false, so the list keeps its own expand and collapse behaviour.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.WagesAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;

/**
 * 薪酬管理主类
 */
public class WagesActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    private ExpandableListView expandLvWages;
    private WagesAdapter wagesAdapter;
    private WagesActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_wages);
        initView();
    }

    private void initView() {
        expandLvWages = (ExpandableListView) findViewById(R.id.expand_lv_wages);
        // A null indicator hides the built-in expand arrow next to each group.
        expandLvWages.setGroupIndicator(null);
        wagesAdapter = new WagesAdapter(this);
        expandLvWages.setAdapter(wagesAdapter);
        // Only the group-click listener is set on the list.
        expandLvWages.setOnGroupClickListener(instance);
    }

    @Override
    public void goBack() {
        // Closes without calling the base goBack and plays the closing animation.
        finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the child click unconsumed.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets ExpandableListView expand or collapse the tapped group as usual.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
