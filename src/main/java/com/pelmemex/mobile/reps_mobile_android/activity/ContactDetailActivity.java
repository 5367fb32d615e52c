/*
 * Lists the users of one organization, taken from the "id" extra, with the "name" extra as the
 * title, in a paged pull-to-refresh XListView. setData sends a GET with the organization id,
 * token, excluded identity "00" and page number, then parses the "list" array into UserFriendData.
 * The signed-in account's own entry is dropped from the result. Page 1 replaces the adapter data
 * and attaches the adapter, and later pages are appended. onRefresh and onLoadMore move
 * currentPage before each request, and a failed later page rolls it back.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.adapter.ContactDetailAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织内用户列表
 */
public class ContactDetailActivity extends BaseActivity implements XListView.IXListViewListener{

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 无数据提示
     */
    private TextView tvNoData;
    /**
     * 列表
     */
    private XListView listView;
    /**
     * 适配器
     */
    private ContactDetailAdapter adapter;

    /**
     * Filled from intent extras only when the keys exist, otherwise left null; id is sent as
     * organizeId.
     */
    private String name,id;

    /**
     * 1-based page shared by onRefresh, onLoadMore and the failure rollback; callers update it
     * before calling setData, so it equals pageNumber when sent.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactdetail);
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("name")){
                name=getIntent().getExtras().getString("name");
            }
            if(getIntent().getExtras().containsKey("id")){
                id=getIntent().getExtras().getString("id");
            }
        }
        setView();
        setData(currentPage);
    }

    private void setView() {
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        listView = (XListView) findViewById(R.id.listview);
        tvNoData.setVisibility(View.GONE);
        // Created here but attached to the list only when the first page arrives.
        adapter = new ContactDetailAdapter(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }

    private void setData(final int pageNumber) {
        titleBar.setTitleText(name);
        // The signed-in account id, used to remove the user's own entry from each page.
        final String accountId =ConfigUtils.getString(getApplicationContext(),"id");
        final String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        RequestParams params = new RequestParams();
        params.add("organizeId", id);
        params.add("access_token",token);
        params.add("excludeIdentity","00");
        params.add("curPageNumber",currentPage+"");
        final String url = NewNetConfig.NewApiUrl.SELECT_USER_LIST;
        boolean isShowprogress;
        // The progress dialog appears only for the first page, not for load-more requests.
        isShowprogress = currentPage == 1 ? true : false;
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, isShowprogress, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                List<UserFriendData> list = GsonHelper.fromJsonArray(responsString,"list",UserFriendData.class);
                listView.stopRefresh();
                listView.stopLoadMore();
                if (list != null) {// 有数据
                    // 20 is treated as a full page: exactly 20 raw items leave load-more on, fewer
                    // turn it off. This is decided before the user's own entry is removed.
                    listView.setPullLoadEnable(list.size() == 20 ? true : false);
                    // An empty list, unlike a null one, leaves both the list and the no-data text
                    // as they were.
                    if (list.size() > 0) {
                        for(int i = 0;i<list.size();i++){
                            if(list.get(i).getAccountId().equals(accountId)){
                                list.remove(i);
                            }
                        }
                        // Page 1 replaces the data and attaches the adapter. Later pages append.
                        if (pageNumber == 1) {// 第一页
                            adapter.bindData(list);
                            listView.setAdapter(adapter);
                            listView.stopRefresh();
                        } else {
                            adapter.addData(list);
                            listView.stopLoadMore();
                        }
                    }

                } else {// 没数据
                    // No list on page 1 swaps the list for the no-data text; on later pages it
                    // only stops further loading.
                    if (pageNumber == 1) {
                        tvNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Both the refresh header and the load-more footer are stopped on failure.
                listView.stopRefresh();
                listView.stopLoadMore();
                // Steps the page back so the next load-more retries it: a failed page 3 sets
                // currentPage to 2, and the next onLoadMore asks for 3 again.
                if (pageNumber > 1) {
                    currentPage = pageNumber - 1;
                }
            }
        });

    }

    private ArrayList<UserFriendData> dataList(ArrayList<UserFriendData> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                UserFriendData userFriendData = data.get(i);
                if (userFriendData == null || Tools.isEmpty(userFriendData.getName())||Tools.isEmpty(userFriendData.getAccountId())) {
                    data.remove(i);
                }
            }
        }
        return data;
    }

    @Override
    public void goBack() {
        super.goBack();
        // finish is followed by the closing animation so the exit transition replaces the default.
        finish();
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1, whose result replaces the adapter data.
        currentPage = 1;
        setData(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; onFailure undoes this increment.
        currentPage++;
        setData(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
