/*
 * Lists the user's linked children, both bound and waiting to be bound, and lets the user pick the
 * default child, edit the list or add a child. initdata resets the two partial lists to null and
 * posts two loads, one for status 1 and one for status 0. Each reply is routed through mhandler,
 * and showData merges the two only once both have arrived. bindData then keeps the status 0 and 1
 * entries in childlists for display and publishes the bound ones to SystemApplication. Row taps,
 * unbinding and edit mode all work on childlists, which is the list that list positions index into
 * with an offset of one.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.ChildListAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联孩子首页
 */
public class RelevanceChildActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private String TAG = RelevanceChildActivity.class.getSimpleName();
    private RelevanceChildActivity instance;
    private XListView relevanceListview;
    private RelativeLayout relevanceAdd;
    private ChildListAdapter adapter;
    /**
     * Merged raw results, bound entries first. The adapter is built over this list, but later
     * refreshes pass childlists instead.
     */
    private List<ChildInfo> childList = new ArrayList<ChildInfo>();
    /**
     * Displayed entries in merged order. Row positions map to this list as position - 1.
     */
    private List<ChildInfo> childlists = new ArrayList<ChildInfo>();
    /**
     * Stays null until the status 1 reply arrives. showData relies on that null to wait for both
     * replies.
     */
    private List<ChildInfo> bindlists;//已绑定的孩子列表
    private List<ChildInfo> waitbindlists;//待绑定的孩子列表
    private TextView tvEdit;// 编辑按钮
    private boolean isEdit;//是否是编辑状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.instance = this;
        setContentView(R.layout.relevancechild);

        // Reset here and set true again in bindData once the lists have loaded.
        IdentityConfig.CHILD_CHOOSE_STATS = false;
        initView();
        //加载孩子列表数据
        initdata();
    }

    //加载孩子列表
    private void initdata() {
        showCricleProgress();

        // Setting both to null makes showData wait for the new replies instead of merging with the
        // previous round's lists.
        bindlists = null;
        waitbindlists = null;

        mhandler.post(bind_kids);
        mhandler.post(wait_bind_kids);

    }

    private Runnable bind_kids = new Runnable() {//加载绑定列表的runable

        @Override
        public void run() {
            loadBindKids(1);//参数1代表绑定的列表 0代表待绑定的列表
        }
    };

    private Runnable wait_bind_kids = new Runnable() {//加载待绑定列表的runable

        @Override
        public void run() {
            loadBindKids(0);//参数1代表绑定的列表 0代表待绑定的列表
        }
    };


    //mhandler 加载绑定和待绑定的列表的数据
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {

        // arg1 carries the status passed to loadBindKids, and obj carries the parsed list. Each
        // branch stores its list and calls showData, which does nothing until the other list is
        // present too.
        public void handleMessage(android.os.Message msg) {

            int status = msg.arg1;
            switch (status) {
                case 1://已绑定列表
                    bindlists = (List<ChildInfo>) msg.obj;
                    showData();
                    break;
                case 0://待绑定列表
                    waitbindlists = (List<ChildInfo>) msg.obj;
                    showData();
                    break;
                default:
                    break;
            }
        }
    };

    //待绑定和绑定的列表数据都加载完毕 合并数据显示
    private void showData() {

        // For example, 2 bound and 1 pending child give a childList of 3 entries in that order.
        // Both sources are cleared after copying but stay non-null until the next initdata.
        if (bindlists != null && waitbindlists != null) {
            childList.clear();
            childlists.clear();
            childList.addAll(bindlists);
            childList.addAll(waitbindlists);
            bindlists.clear();
            waitbindlists.clear();
            bindData();

        }
    }

    //加载孩子数据列表
    public void loadBindKids(final int status) {

        String access_token = ConfigUtils.getString(this, "access_token");

        String url = NewNetConfig.NewApiUrl.GET_BIND_KIDS_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        // 1 requests bound children and 0 requests pending ones; the same value comes back as
        // msg.arg1.
        params.add("status", "" + status);//指定要加载的是绑定列表还是待绑定列表
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(this, false, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {

                        // Runs on every reply, so the pull-to-refresh indicator stops even after
                        // only one of the two loads.
                        relevanceListview.stopRefresh();
                        List<ChildInfo> childLists = GsonHelper.fromJsonArray
                                (responsString, "data", ChildInfo.class);

                        Message msg = Message.obtain();
                        msg.arg1 = status;
                        // A reply without "data" counts as no children, so showData still merges.
                        msg.obj = childLists != null ? childLists : new ArrayList<ChildInfo>();
                        mhandler.sendMessage(msg);

                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        relevanceListview.stopRefresh();
                        // The list for this status stays null, so showData never merges for this
                        // round and the list view keeps its earlier visibility.
                        displaycricleProgress();
                    }
                });
    }

    //保存绑定的孩子信息
    private void dataSave(List<ChildInfo> childInfolists) {

        if (childInfolists != null && childInfolists.size() > 0) {
            ArrayList<ChildInfo> childInfos = new ArrayList<ChildInfo>();
            for (int i = 0; i < childInfolists.size(); i++) {
                ChildInfo childInfo = childInfolists.get(i);
                if (childInfo.getStatus() == 1) {
                    childInfos.add(childInfo);
                }
            }
            if (childInfos.size() > 0) {
                SystemApplication.getInstance().setChildList(childInfos);
            }else{
                SystemApplication.getInstance().setChildList(new ArrayList<ChildInfo>());
            }
            IdentityConfig.CHILD_CHOOSE_STATS = true;
        } else {
            SystemApplication.getInstance().setChildList(new ArrayList<ChildInfo>());
        }

    }

    //将加载到的数据显示到ListView上
    private void bindData() {

        tvEdit.setVisibility(childList.size() == 0 ? View.GONE : View.VISIBLE);//根据加载的孩子数量决定是否展示编辑按钮
        isEdit = false;
        tvEdit.setText(getString(R.string.edit));
        // Keeps status 1 entries for the published list and status 0 or 1 entries for display; any
        // other status is dropped. For example, [A(1), B(1), C(0)] gives childInfos [A, B] and
        // childlists [A, B, C].
        ArrayList<ChildInfo> childInfos = new ArrayList<ChildInfo>();
        if (childList != null && childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).getStatus() == 1) {
                    childInfos.add(childList.get(i));
                    childlists.add(childList.get(i));
                }
                if (childList.get(i).getStatus() == 0) {
                    childlists.add(childList.get(i));
                }
            }

        }

        SystemApplication.getInstance().setChildList(childInfos);
        IdentityConfig.CHILD_CHOOSE_STATS = true;
        displaycricleProgress();

        // The list view first becomes visible here, after it was hidden in initView.
        if (adapter != null) {
            relevanceListview.setVisibility(View.VISIBLE);
            adapter.replaceAll(childlists);
        }
    }

    /**
     * 接解绑之后刷新childlist列表
     */
    public void unbindChildList(ChildInfo childInfo) {

        // The first entry whose accountId matches is removed. If the removed child was the
        // default, the first remaining bound entry becomes the new default.
        int tag = -1;
        if (childlists != null && childlists.size() > 0) {
            int i = 0;
            while (i < childlists.size()) {
                ChildInfo info = childlists.get(i);
                if (childInfo.getAccountId().equals(info.getAccountId())) {
                    childlists.remove(info);
                    break;

                }
                i++;
            }

            if (childInfo.getDefaultBind() == 1) {
                for (i = 0; i < childlists.size(); i++) {
                    ChildInfo info = childlists.get(i);
                    if (info.getStatus() == 1) {
                        tag = i;
                        break;
                    }
                }

            }

        }

        if (tag > -1) {
            // switchChild expects a row position and subtracts 1, hence tag + 1. For example,
            // remaining [C(0), B(1)] gives tag 1, switchChild(2) and then childlists.get(1), which
            // is B.
            switchChild(tag + 1);
        }

        ArrayList<ChildInfo> childInfos = new ArrayList<ChildInfo>();
        if (childlists != null && childlists.size() > 0) {
            for (ChildInfo childinfo : childlists) {
                if (childinfo.getStatus() == 1) {
                    childInfos.add(childinfo);
                }
            }
        }

        SystemApplication.getInstance().setChildList(childInfos);
        // finishEdit toggles the edit state, so an unbind made in edit mode also leaves edit mode
        // and refreshes the adapter.
        finishEdit();
    }

    private void initView() {
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        relevanceListview = (XListView) findViewById(R.id.relevance_listview);
        relevanceListview.setXListViewListener(this);
        relevanceListview.setPullLoadEnable(false);

        // Footer row holding the add-child button, which onClick routes to
        // AddChildByAccountActivity.
        View view = getLayoutInflater().inflate(R.layout.child_footer_item, null);
        relevanceAdd = (RelativeLayout) view.findViewById(R.id.child_relevance_add);
        relevanceListview.addFooterView(view);

        adapter = new ChildListAdapter(childList, instance);
        relevanceListview.setAdapter(adapter);

        relevanceAdd.setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        relevanceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Taps on pending (status 0) entries are ignored; only bound children can become
                // the default.
                ChildInfo selectedChildInfo = (ChildInfo) childlists
                        .get(position - 1);
                if (selectedChildInfo.getStatus() != 1) {
                    return;
                }
                switchChild(position);
            }
        });
        relevanceListview.setVisibility(View.INVISIBLE);//先隐藏孩子列表,加载完毕再显示
    }

    /**
     * position is a row position, so it is one higher than the childlists index. Choosing the
     * child that is already the default does nothing. Otherwise the switch request is sent, every
     * entry's default flag is cleared and set on the chosen one, and its class, school and account
     * ids are stored through ConfigUtils. changeChild's success callback is empty, so this local
     * update does not wait for the server.
     */
    private void switchChild(int position) {
        ChildInfo selectedChildInfo = (ChildInfo) childlists
                .get(position - 1);
        if (selectedChildInfo.getDefaultBind() != 1) {
            changeChild(selectedChildInfo);
            for (ChildInfo childInfo : childlists) {
                childInfo
                        .setDefaultBind(0);
            }
            IdentityConfig.CHILD_CHOOSE_STATS = true;
            selectedChildInfo
                    .setDefaultBind(1);

            // 保存classId className等信息到缓存中
            ConfigUtils.setString(this, "school_class_name",
                    selectedChildInfo.getClassName());
            ConfigUtils.setString(this, "school_class_id",
                    selectedChildInfo.getClassId());
            ConfigUtils.setString(this, "school_id",
                    selectedChildInfo.getSchoolId());
            ConfigUtils.setString(this, "child_accountId",
                    selectedChildInfo.getAccountId());
            adapter.replaceAll(childlists);

        }
    }

    //切换当前选中孩子
    private void changeChild(ChildInfo childInfo) {
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        String url = NewNetConfig.NewApiUrl.GET_SWITCH_CHILD;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        // The server identifies the student by personId, not accountId.
        params.add("studentId", childInfo.getPersonId());
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(this, false, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                    }
                });
    }

    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads both lists from scratch.
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.child_relevance_add:
                ActivityHelper.jumpToActivity(instance,
                        AddChildByAccountActivity.class, 1);
                break;
            case R.id.tv_edit:// 编辑
                finishEdit();
                break;
            default:
                break;
        }
    }

    // 切换编辑状态，并刷新列表
    private void finishEdit() {
        isEdit = !isEdit;
        tvEdit.setText(isEdit ? getResources().getString(R.string.complete)
                : getResources().getString(R.string.edit));
        // 改变列表item显示
        for (ChildInfo childInfo : childlists) {
            // Each displayed entry carries the edit flag as 1 or 0, so the adapter can render
            // every row in the matching mode.
            childInfo.setEdit(isEdit ? 1 : 0);
        }
        if (adapter != null) {
            adapter.replaceAll(childlists);
        }
    }

    public void goBack() {
        // The caller receives result code 1 before this activity finishes.
        instance.setResult(1);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the full two-request load.
        initdata();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this.instance);
    }
}
