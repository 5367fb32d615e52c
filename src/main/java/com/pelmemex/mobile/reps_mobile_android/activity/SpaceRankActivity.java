/*
 * Shows a ranked list of space resource counts fetched from the server. onCreate builds the list
 * view with a SpaceRankAdapter over an initially empty list, then requests SPACE_RESOURCE_COUNT
 * with no parameters. On success the "list" array in the JSON response is parsed into SpaceCount
 * objects and replaces the adapter's contents.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SpaceCount;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.SpaceRankAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间-排名
 */

public class SpaceRankActivity extends BaseActivity {

    private ListView lvSpaceRank;
    private SpaceRankAdapter adapter;
    private ArrayList<SpaceCount> list = new ArrayList<>();
    /**
     * Self-reference kept so onDestroy can remove this screen from AppManager.
     */
    private SpaceRankActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_rank);
        instance = this;
        initView();
    }

    private void initView() {
        lvSpaceRank = (ListView) findViewById(R.id.lv_space_rank);
        adapter = new SpaceRankAdapter(this,list);
        lvSpaceRank.setAdapter(adapter);
        initData();
    }

    private void initData() {
        String url = NewNetConfig.NewApiUrl.SPACE_RESOURCE_COUNT;
        RequestParams params = new RequestParams();
        AsyncClientHelper.getIntance(getApplication())
                .get(url, params, new AsyNewJsonResponseHandler(SpaceRankActivity.this, true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        // A null response leaves the previous rows unchanged.
                        if(responsString!=null){
                            // This local list shadows the field; only the adapter receives the
                            // parsed rows.
                            List<SpaceCount> list = GsonHelper.fromJsonArray(responsString, "list", SpaceCount.class);
                            adapter.replaceAll(list);
                        }
                    }
                });
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
        // Plays the shared closing animation after finish so the screen leaves with the app's
        // standard transition.
        ActivityHelper.setActivityAnimClose(SpaceRankActivity.this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
