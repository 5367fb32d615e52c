/*
 * Shows the user's chat groups in a pull-to-refresh list that is filled from the local database
 * and refreshed from the server. On creation the activity registers a group broadcast receiver,
 * builds the list and its adapter, and loads stored groups through selectDb, which runs again on
 * restart and on each group broadcast. Pulling down calls addGroup, which fetches the group list,
 * clears this account's group-member rows, writes the groups back to the database and shows them.
 * Typing in the search box or pressing the keyboard's search key filters stored groups by name.
 * The title bar's right button opens a popup whose two entries start group creation or group
 * search.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PopupWindowValue;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudRefreshUserInfo;
import com.pelmemex.mobile.reps_mobile_android.widget.PopupGroup;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 群组activity
 *
 */
public class ChatGroupActivity extends BaseActivity implements PopupGroup.PopupWindowShow, View.OnClickListener, XListView.IXListViewListener {

    /**
     * Created in onCreate with this activity, shown from localButtonClick and dismissed in
     * response before acting on a choice.
     */
    private PopupGroup popupGroup;
    /**
     * The activity itself, kept so anonymous listeners and response handlers can pass it wherever
     * a context or listener is needed.
     */
    private ChatGroupActivity instance;

    private XListView groupListview;
    private QuickAdapter<GroupSeekAll> mQuickAdapter;
    /**
     * Backing list handed to the adapter; every load swaps the displayed rows through replaceAll
     * rather than touching this list directly.
     */
    private ArrayList<GroupSeekAll> mgList = new ArrayList<GroupSeekAll>();

    private Button buttonGroup;
    private EditText groupEdit;

    /**
     * Footer row whose message is made visible whenever a load or search yields no groups and
     * hidden when rows are shown.
     */
    private View footview;
    private TextView foottextview;

    private TitleBar titlebar;

    /**
     * Registered in registerBroad and unregistered in onDestroy; the null check there covers the
     * case where registration never happened.
     */
    private GroupBroadCastRevicer groupBroad;//群组广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        popupGroup = new PopupGroup(instance);
        // Keeps the keyboard closed when the screen opens, even though the search box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.chatgroup);
        // The receiver reruns selectDb, which needs the footer and adapter, so those must exist
        // before any broadcast is handled; initview creates them within this same onCreate.
        registerBroad();
        initview();
    }


    /**
     * 注册广播
     */
    private void registerBroad() {

        // 群组广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DbSelectUserUtils.NOTIFICATION_GROUP);
        groupBroad = new GroupBroadCastRevicer();
        this.registerReceiver(groupBroad, intentFilter);

    }

    /**
     * 初始化控件
     */
    private void initview() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        groupEdit = (EditText) findViewById(R.id.group_edit);
        groupEdit.addTextChangedListener(textWatcher);
        buttonGroup = (Button) findViewById(R.id.button_selection_group);
        groupListview = (XListView) findViewById(R.id.chatgroup_list);
        // Inflated without a parent because the list adds it as a footer itself.
        footview = LayoutInflater.from(instance).inflate(R.layout.list_footer_view, null);
        foottextview = (TextView) footview.findViewById(R.id.tv_footerview);
        foottextview.setText(R.string.group_info_no);
        // The footer is added before the adapter is set, which older ListView versions require.
        groupListview.addFooterView(footview);
        // Load-more is off, so onLoadMore stays empty; only pull-to-refresh is enabled and it
        // reaches onRefresh.
        groupListview.setPullLoadEnable(false);
        groupListview.setPullRefreshEnable(true);
        groupListview.setXListViewListener(instance);

        // The adapter is built only once, so calling initview again would reuse the existing
        // adapter and its row binding.
        if (mQuickAdapter == null) {
            mQuickAdapter = new QuickAdapter<GroupSeekAll>(instance, R.layout.grouplist_item, mgList) {
                @Override
                protected void convert(BaseAdapterHelper helper, GroupSeekAll item) {

                    helper.setText(R.id.group_name, item.getName());
                    // A group of type "classes" always shows the fixed class-group text, even when
                    // it has a description; otherwise the description is shown, and with neither
                    // the generic description string.
                    if (!Tools.isEmpty(item.getGroupType()) && item.getGroupType().equals("classes")) {
                        helper.setText(R.id.group_num, getResources().getString(R.string.class_default_group));
                    } else if (!Tools.isEmpty(item.getDescription())) {
                        helper.setText(R.id.group_num, item.getDescription());
                    } else {
                        helper.setText(R.id.group_num, getResources().getString(R.string.group_description));
                    }
                    // The member count is passed with the photo URL so the helper can draw the
                    // group logo.
                    helper.setLogoGroupImageView(R.id.group_avator, item.getPhotoUrl(), item.getPcount());
                    // Each bound row gets its own listener holding that row's item, so a tap opens
                    // the group that row currently shows.
                    helper.setOnClickListener(R.id.grouplist_item, new ButtonOnClick(item));
                }
            };
        }
        groupListview.setAdapter(mQuickAdapter);
        //只监听软键盘的搜索键
        groupEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves the
                // editor's default handling in place for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(instance.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    search();
                }
                return false;
            }
        });
        //查询数据表
        selectDb();
    }

    /**
     * 搜索功能
     */
    private void search() {
        String editstr = groupEdit.getText().toString();
        // Empty input only logs a hint and leaves the current rows and footer as they are.
        if (Tools.isEmpty(editstr)) {
            showLog("输入框为空，请输入关键字");
        } else {
            // Searches the local database by name, not the server.
            ArrayList<GroupSeekAll> groupSeekAlls = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroupByName(editstr);
            if (groupSeekAlls != null && groupSeekAlls.size() > 0) {
                foottextview.setVisibility(View.GONE);
                mQuickAdapter.replaceAll(groupSeekAlls);
            } else {
                foottextview.setVisibility(View.VISIBLE);
                mQuickAdapter.replaceAll(new ArrayList<GroupSeekAll>());
            }
        }
    }

    /**
     * 网络请求获取数据
     */
    private void groupData() {
        ConfigUtils.getString(getApplicationContext(), "id");
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GROUP_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {

                ArrayList<GroupSeekAll> groupSeeks = (ArrayList) GsonHelper.fromJsonArray(responsString, "data", GroupSeekAll.class);
                if (groupSeeks != null && groupSeeks.size() > 0) {
                    foottextview.setVisibility(View.GONE);
                    mQuickAdapter.replaceAll(groupSeeks);
                } else {
                    foottextview.setVisibility(View.VISIBLE);
                    mQuickAdapter.replaceAll(new ArrayList<GroupSeekAll>());
                }
            }
        });

    }

    /**
     * 查询数据库
     */
    private void selectDb() {
        // A null result and an empty list both end with an empty list and a visible footer.
        ArrayList<GroupSeekAll> groupList = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroup();
        if (groupList != null) {
            //按时间先后排序
            Collections.sort(groupList, new Comparator<GroupSeekAll>() {
                @Override
                public int compare(GroupSeekAll o1, GroupSeekAll o2) {
                    int i = 0;
                    // A new formatter per comparison avoids sharing one SimpleDateFormat instance,
                    // which is not thread-safe.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //输入同一种格式的日期（必须是之前那种类型）
                    try {
                        Date dt1 = parseTime(format, o1.getTime());
                        Date dt2 = parseTime(format, o2.getTime());
                        if (dt1.getTime() > dt2.getTime()) {
                            i = 1;
                        } else if (dt1.getTime() < dt2.getTime()) {
                            i = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return i;
                }
            });
            // Reversing the ascending sort puts the newest groups first.
            Collections.reverse(groupList);
            if (groupList.size() > 0) {
                foottextview.setVisibility(View.GONE);
                mQuickAdapter.replaceAll(groupList);
            } else {
                foottextview.setVisibility(View.VISIBLE);
                mQuickAdapter.replaceAll(new ArrayList<GroupSeekAll>());
            }
        } else {
            foottextview.setVisibility(View.VISIBLE);
            mQuickAdapter.replaceAll(new ArrayList<GroupSeekAll>());
        }
    }

    /**
     * Returns the earliest representable date when a time cannot be parsed, so such groups sort as
     * oldest and land at the bottom after the reverse.
     */
    private static Date parseTime(SimpleDateFormat format, String time) {
        try {
            return format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            return new Date(Long.MIN_VALUE);
        }
    }

    @Override
    protected void onRestart() {
        // Reloads from the database when the user comes back, for example from the create or
        // search screens opened by the popup.
        super.onRestart();
        selectDb();
    }

    /**
     * 群组入库操作
     */
    private void GroupIntoDb(ArrayList<GroupSeekAll> groupSeeks) {
        // Group rows are written first, then the relation rows, both from the same fetched list.
        DbUpdateAndAddUtils.getInstance().insertOrUpdateGroup(instance, groupSeeks);//将群组数据存入db
        DbUpdateAndAddUtils.getInstance().insertOrUpdateGroupRelation(instance, groupSeeks);//将群组关系表数据保存
    }

    /**
     * 网络请求获取最新群组
     */
    private void addGroup() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        String url = NewNetConfig.NewApiUrl.GROUP_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("identity", identity);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {

                // Ends the pull-to-refresh animation before the response is processed, so the
                // header resets on a successful reply even when it holds no groups.
                groupListview.stopRefresh();
                groupListview.stopLoadMore();
                String accountId = ConfigUtils.getString(getApplicationContext(), "id");
                ArrayList<GroupSeekAll> groupSeeks = (ArrayList) GsonHelper.fromJsonArray(responsString, "data", GroupSeekAll.class);
                if (groupSeeks != null) {
                    // Same ordering rule as in selectDb: ascending by minute-precision time,
                    // unparseable times oldest, then reversed to newest first.
                    Collections.sort(groupSeeks, new Comparator<GroupSeekAll>() {
                        @Override
                        public int compare(GroupSeekAll o1, GroupSeekAll o2) {
                            int i = 0;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //输入同一种格式的日期（必须是之前那种类型）
                            try {
                                Date dt1 = parseTime(format, o1.getTime());
                                Date dt2 = parseTime(format, o2.getTime());
                                if (dt1.getTime() > dt2.getTime()) {
                                    i = 1;
                                } else if (dt1.getTime() < dt2.getTime()) {
                                    i = -1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return i;
                        }
                    });
                    Collections.reverse(groupSeeks);
                }
                //删除群组成员表中的数据
                String slection = "selfId='" + accountId + "'";
                // Deletion happens before the emptiness check, so an empty or unparseable reply
                // still clears this account's member rows while leaving the stored groups
                // untouched.
                DbProviderManager.deleteData(instance, ChatProvider.URI_GROUPMEMBER, slection);
                // Only a non-empty reply is written to the database; the adapter shows the same
                // sorted list that was stored.
                if (groupSeeks != null && groupSeeks.size() > 0) {
                    //群组入库
                    GroupIntoDb(groupSeeks);
                    foottextview.setVisibility(View.GONE);
                    mQuickAdapter.replaceAll(groupSeeks);
                } else {
                    foottextview.setVisibility(View.VISIBLE);
                    mQuickAdapter.replaceAll(new ArrayList<GroupSeekAll>());
                }
            }
        });

    }


    /**
     * 将数据入库
     *
     * @param groupSeeks
     */
    private void dbGroup(ArrayList<GroupSeekAll> groupSeeks) {
        DbProviderManager.insertOrUpdateLists(instance, groupSeeks, "id", ChatProvider.URI_GROUPS);
    }

    @Override
    public void goBack() {
        // The closing animation is applied after finish so the exit transition plays.
        finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    public void response(int position) {
        // The popup is closed before acting; entry 0 opens group creation and entry 1 the group
        // search, both with request code 1.
        popupGroup.dismiss();
        // Any position other than 0 or 1 only closes the popup.
        switch (position) {
            case 0:
                ActivityHelper.jumpToActivity(instance, CreateNewGroupActivity.class, 1);
                break;
            case 1:
                ActivityHelper.jumpToActivity(instance, GroupSeekActivity.class, 1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // When the name search finds nothing, only the footer is shown and the rows already on
        // screen stay in place.
        switch (v.getId()) {
            case R.id.button_selection_group:
                ArrayList<GroupSeekAll> groupSeekAlls = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroupByName(groupEdit.getText().toString());
                if (groupSeekAlls != null && groupSeekAlls.size() > 0) {
                    foottextview.setVisibility(View.GONE);
                    mQuickAdapter.replaceAll(groupSeekAlls);
                } else {
                    foottextview.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down always goes to the server; stored groups are reloaded only by selectDb.
        addGroup();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 群组广播接收者
     */
    private class GroupBroadCastRevicer extends BroadcastReceiver {
        /**
         * Fires for the group notification action registered in registerBroad and reloads the list
         * from the database.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            selectDb();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here so it does not outlive the activity.
        super.onDestroy();
        if (groupBroad != null) {
            unregisterReceiver(groupBroad);//注销广播
        }
        // Also removes this activity from the app-wide activity manager.
        AppManager.finishActivity(instance);

    }


    /**
     * Row click handler bound to a single group; it opens that group's conversation through the
     * RongCloud helper using the group id and name.
     */
    private class ButtonOnClick implements View.OnClickListener {
        private GroupSeekAll groupSeekAll;

        public ButtonOnClick(GroupSeekAll groupSeekAll) {
            this.groupSeekAll = groupSeekAll;
        }

        @Override
        public void onClick(View v) {
            RongCloudRefreshUserInfo.getInstance(instance).startGroup(groupSeekAll.getId(), groupSeekAll.getName());
        }
    }

    /**
     * 监听群组输入框
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs a database name search on every edit; clearing the box searches with an empty
            // string rather than calling selectDb.
            ArrayList<GroupSeekAll> groupSeekAlls = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroupByName(s.toString());
            // No match clears the list and shows the footer.
            if (groupSeekAlls != null && groupSeekAlls.size() > 0) {
                foottextview.setVisibility(View.GONE);
                mQuickAdapter.replaceAll(groupSeekAlls);
            } else {
                foottextview.setVisibility(View.VISIBLE);
                mQuickAdapter.replaceAll(new ArrayList<GroupSeekAll>());
            }
        }
    };

    @Override
    public void localButtonClick(View v) {
        switch (v.getId()) {
            // Only the title bar's right button is handled; the popup is anchored to the title
            // bar.
            case R.id.titlebar_right:
                ArrayList<PopupWindowValue> valuesList = new ArrayList<PopupWindowValue>();
                // The entries are positions 0 and 1 in response.
                valuesList.add(new PopupWindowValue("创建群组", R.mipmap.group_build));
                valuesList.add(new PopupWindowValue("查找群组", R.mipmap.select_logo));
                popupGroup.showPopup(titlebar, valuesList);
                break;
        }
    }
}
