/*
 * Shows a notice list built from three local entries, each made of an icon, string resources and a
 * number. The entries are added to list before the NoticeListItemAdapter is created over that same
 * list, so they appear on first draw. loadRemoteData then posts a JSON request to the notice-list
 * endpoint under NetConfig's base URL. The reply is parsed into SchoolNotice objects through
 * GsonHelper.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.NoticeInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.SchoolNotice;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.NoticeListItemAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;

/**
 * 消息通知界面
 **/
public class Notice extends BaseActivity {
    private static final String TAG = Notice.class.getSimpleName();
    private ListView mListView;
    private NoticeListItemAdapter mAdapter;
    /**
     * Set in onCreate and used as the adapter's context.
     */
    private Notice instance = null;

    private ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.notice);
        mListView = (ListView) findViewById(R.id.listview_notice);
        // Must run before the adapter is built, since the adapter receives this list and the three
        // entries should be there when the ListView first binds.
        loadData();
        mAdapter = new NoticeListItemAdapter(instance,list);
        mListView.setAdapter(mAdapter);

        loadRemoteData();
    }

    private void loadRemoteData() {

        // Request body asking for page 1 with ten entries per page, for the given school id and
        // category.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("schoolId", "11010020150001");
        jsonObject.addProperty("category", "1");
        jsonObject.addProperty("page", "1");
        jsonObject.addProperty("pageSize", "10");

        AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/notice/getnoticelist",
                jsonObject,
                new AsyJsonResponseHandler(getInstance()) {
            @Override
            public void onSuccessReturn(String responsString) {
                GsonHelper.getObjectListFromStr(responsString,
                        SchoolNotice.class);

            }
        });
    }

    @Override
    public void loadData() {
        list.add(new NoticeInfo(R.mipmap.icon_school_notice,getStringById(R.string.notice_1_title),
                getStringById(R.string.notice_1_content),
                getStringById(R.string.notice_1_time),15));
        list.add(new NoticeInfo(R.mipmap.icon_group,getStringById(R.string.notice_2_title),
                getStringById(R.string.notice_2_content),
                getStringById(R.string.notice_2_time),2));
        list.add(new NoticeInfo(R.mipmap.iocn_system_notice,getStringById(R.string.notice_3_title),
                getStringById(R.string.notice_3_content),
                getStringById(R.string.notice_3_time),4));
    }

    /**
     * Shorthand for reading a string resource by id, used for every title, content and time in
     * loadData.
     */
    private String getStringById(int rid){
        return getResources().getString(rid);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
