/*
 * Lists users who asked to bind to the current account and lets the user confirm or ignore each
 * pending request. loadBindData fetches the list with the stored access token on create, on every
 * resume, on pull-to-refresh and after each accept or ignore. It then stores how many entries have
 * status "0" under a per-account key. Confirm and ignore both need the current user's birthday
 * first. If it is blank, a dialog collects it, and perfactBirthdayInfo saves it before continuing
 * with acceptRequest or updateStatus. goBack resets the stored pending count to "0".
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.User;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.dialog.AddBirthdayInfoDialog;
import com.pelmemex.mobile.reps_mobile_android.dialog.PerfactBirthdayInfoDialog;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyStayBindListActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout llytNoData;
    private XListView xlvStayBound;

    private List<User> mUsers = new ArrayList<User>();
    private QuickAdapter<User> mUserAdapter;

    /**
     * These two constants are not server statuses; they only tell perfactBirthdayInfo which action
     * to run after the birthday is saved.
     */
    private static final int STATUS_IGNORE = 1;
    private static final int STATUS_CONFIRM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_parent);
        // The views and adapter must exist before loadBindData, because its callback touches
        // xlvStayBound, llytNoData and mUserAdapter. Since onResume also calls loadBindData, a
        // fresh start issues the request twice.
        initView();

        loadBindData();
    }

    private void loadBindData() {
        String access_token = ConfigUtils.getString(this, "access_token");

        String url = NewNetConfig.NewApiUrl.GET_BIND_PANRENT_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", access_token);

        AsyncClientHelper.getIntance(getApplication()).get(url,
                params,
                new AsyNewJsonResponseHandler(this, true, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString)
                    {
                        // stopRefresh runs on success and failure alike, so the pull-to-refresh
                        // header never stays spinning.
                        xlvStayBound.stopRefresh();
                        mUsers.clear();
                        // The field is reassigned to a new parsed list, while the adapter still
                        // holds the list it was built with; replaceAll is what pushes the new rows
                        // into it.
                        mUsers = GsonHelper.fromJsonArray(responsString,
                                "data",
                                User.class);
                        // The no-data view is shown only when the parsed list is empty.
                        llytNoData.setVisibility(mUsers.size() == 0 ? View.VISIBLE : View.GONE);
                        if (mUserAdapter != null) {
                            mUserAdapter.replaceAll(mUsers);
                        }

                        dataSave(mUsers);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        xlvStayBound.stopRefresh();
                    }
                });
    }

    /**
     * Counts entries whose status is "0" and saves the count as a string under "num_to_be_bound"
     * plus the stored account id. For statuses "0", "1" and "0", the saved value is "2". A null or
     * empty list saves nothing and leaves CHILD_CHOOSE_STATS untouched.
     */
    private void dataSave(List<User> users) {
        int toBeBound = 0;
        if (users != null && users.size() > 0) {
            for (User user : users) {
                if (user.getStatus().equals("0")) {
                    toBeBound++;
                }
            }
            IdentityConfig.CHILD_CHOOSE_STATS = true;
            ConfigUtils.setUserString(this, "num_to_be_bound" + ConfigUtils.getString(getApplicationContext(), "id"), toBeBound + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBindData();
    }

    private void initView() {
        llytNoData = (LinearLayout) findViewById(R.id.llyt_no_data);
        xlvStayBound = (XListView) findViewById(R.id.xlv_stay_bound);
        xlvStayBound.setXListViewListener(this);
        xlvStayBound.setPullRefreshEnable(true);
        xlvStayBound.setPullLoadEnable(false);
        // Binds each row: the photo, with message_default as fallback; the name; and the phone, or
        // a fixed placeholder text when it is empty. The action buttons and the status text are
        // switched by status.
        mUserAdapter = new QuickAdapter<User>(this, R.layout.listitem_stay_bind, mUsers) {
            @Override
            protected void convert(BaseAdapterHelper helper, User item) {
                helper.setRoundImageUrl(R.id.iv_head, item.getPhotoUrl(),
                        R.mipmap.message_default);
                helper.setText(R.id.tv_name, item.getName());
                if (Tools.isEmpty(item.getPhone())) {
                    helper.setText(R.id.tv_mobile, "暂无手机信息");
                } else {
                    helper.setText(R.id.tv_mobile, item.getPhone());
                }

                // Only status "0" shows the ignore and confirm buttons and hides the status text.
                // Every other status hides the buttons and shows getStatusInfo's text instead.
                if ("0".equals(item.getStatus())) {
                    helper.setVisible(R.id.btn_ignore, true);
                    helper.setVisible(R.id.btn_confirm_bind, true);
                    helper.setVisible(R.id.child_relieve_bind, false);
                } else if ("1".equals(item.getStatus())) {
                    helper.setVisible(R.id.btn_ignore, false);
                    helper.setVisible(R.id.btn_confirm_bind, false);

                    helper.setText(R.id.child_relieve_bind, getStatusInfo(item.getStatus()));
                    helper.setVisible(R.id.child_relieve_bind, true);

                } else {
                    helper.setVisible(R.id.btn_ignore, false);
                    helper.setVisible(R.id.btn_confirm_bind, false);

                    helper.setText(R.id.child_relieve_bind, getStatusInfo(item.getStatus()));
                    helper.setVisible(R.id.child_relieve_bind, true);
                }

                // A new listener carrying this row's User is attached on every bind, so recycled
                // row views always act on the user currently displayed.
                helper.setOnClickListener(R.id.btn_ignore, new ButtonClickListener(item));
                helper.setOnClickListener(R.id.btn_confirm_bind, new ButtonClickListener(item));
            }
        };
        xlvStayBound.setAdapter(mUserAdapter);
        xlvStayBound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Maps "1" to already_agree, "2" to has_been_lifted, "3" to has_ignored and "4" to
     * has_refused; any other value returns null.
     */
    private String getStatusInfo(final String status) {
        String statusStr = null;
        if (status.equals("1")) {
            statusStr = getString(R.string.already_agree);
        } else if (status.equals("2")) {
            statusStr = getString(R.string.has_been_lifted);
        } else if (status.equals("3")) {
            statusStr = getString(R.string.has_ignored);
        } else if (status.equals("4")) {
            statusStr = getString(R.string.has_refused);
        }
        return statusStr;
    }

    /**
     * Reached from confirm when the birthday is blank. Cancel only dismisses. Confirm passes
     * STATUS_CONFIRM, so the request is accepted once the birthday is saved.
     */
    private void showAddBirthdayDialog(final User mUser) {
        final AddBirthdayInfoDialog dialog = new AddBirthdayInfoDialog(this);
        dialog.show();
        dialog.setOnClickListener(new AddBirthdayInfoDialog.OnClickListener() {
            @Override
            public void onClick(View v, String birthday) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.btn_confirm:
                        dialog.dismiss();
                        perfactBirthdayInfo(birthday, mUser, STATUS_CONFIRM);
                        break;
                }
            }
        });
    }

    /**
     * Sends the stored person_id as studentId and the row user's person id as parentId. On success
     * it messages that user, logs the accept_request text and reloads the list so the row shows
     * its new status.
     */
    private void acceptRequest(final User user) {
        String access_token = ConfigUtils.getString(this, "access_token");
        String studentId = ConfigUtils.getString(this, "person_id");

        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        params.add("studentId", studentId);
        params.add("parentId", user.getPersonId());

        AsyncClientHelper.getIntance(getApplication()).get(NewNetConfig.NewApiUrl.ACCEPT_REQUEST_URL,
                params,
                new AsyNewJsonResponseHandler(this, true,
                        NewNetConfig.NewApiUrl.ACCEPT_REQUEST_URL, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {

                        sendMessageAgree(user.getAccountId());

                        showLog(getResources().getString(R.string.accept_request));

                        loadBindData();
                    }
                });
    }

    private void sendMessageAgree(final String accountId) {
        SendMessageUtils sendMessageUtils = new SendMessageUtils();
        // The command id and the empty content and extras are passed unchanged to
        // sendCustomRongCloudMessage, addressed to the account id of the accepted user.
        int cmdId = 1007;
        String content = "";
        String extras = "";
        sendMessageUtils.sendCustomRongCloudMessage(this, cmdId, content, extras, accountId);

    }

    /**
     * Reached from ignore when the birthday is blank. Confirm saves the birthday and then ignores
     * the request, via STATUS_IGNORE. tv_ignore skips saving and ignores at once.
     */
    private void showPerfactBirthdayDialog(final User mUser) {
        final PerfactBirthdayInfoDialog dialog = new PerfactBirthdayInfoDialog(this);
        dialog.show();

        dialog.setOnClickListener(new PerfactBirthdayInfoDialog.OnClickListener() {
            @Override
            public void onClick(View v, String birthday) {
                switch (v.getId()) {
                    case R.id.btn_confirm:
                        perfactBirthdayInfo(birthday, mUser, STATUS_IGNORE);
                        dialog.dismiss();
                        break;
                    case R.id.tv_ignore:
                        updateStatus(mUser);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Posts only the token and birthday; the user and status are kept for the success callback.
     */
    private void perfactBirthdayInfo(final String birthday, final User user, final int status) {

        String url = NewNetConfig.NewApiUrl.PERFACT_BIRTHDAY_INFO_URL;
        RequestParams params = new RequestParams();
        params.add("access_token", ConfigUtils.getString(this, "access_token"));
        params.add("birthday", birthday);

        AsyncClientHelper.getIntance(getApplication()).get(url,
                params,
                new AsyNewJsonResponseHandler(this, true, url, params) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        // Updating the in-memory user's birthday makes later confirm or ignore
                        // clicks skip the birthday dialogs.
                        SystemApplication.getInstance().getUser_2().setBirthday(birthday);
                        if (status == STATUS_CONFIRM) {
                            acceptRequest(user);
                        } else {
                            updateStatus(user);
                        }
                    }
                });
    }

    /**
     * Sends status "3" for the row's parent, which getStatusInfo shows as has_ignored, then
     * reloads the list on success.
     */
    private void updateStatus(final User user) {
        String url = NewNetConfig.NewApiUrl.UPDATE_BIND_STATUS_URL;

        RequestParams params = new RequestParams();
        params.add("access_token", ConfigUtils.getString(this, "access_token"));
        params.add("parentId", user.getPersonId());
        params.add("status", "3");

        AsyncClientHelper.getIntance(getApplication()).get(url,
                params, new AsyNewJsonResponseHandler(this, true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        loadBindData();
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadBindData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void goBack() {
        super.goBack();
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        // Writes "0" to the same per-account key dataSave fills, clearing the pending count when
        // the user leaves this screen.
        ConfigUtils.setUserString(this, "num_to_be_bound" + accountId, "0");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }

    /**
     * Ties a button to the User of the row it was bound with. Both branches check the current
     * user's trimmed birthday before choosing between the dialog and the direct request.
     */
    class ButtonClickListener implements View.OnClickListener {

        private User mUser;

        public ButtonClickListener(User user) {
            mUser = user;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_confirm_bind:
                    if (Tools.isEmpty(SystemApplication.getInstance().getUser_2().getBirthday().trim())) {
                        showAddBirthdayDialog(mUser);
                    } else {
                        acceptRequest(mUser);
                    }
                    break;

                case R.id.btn_ignore:
                    if (Tools.isEmpty(SystemApplication.getInstance().getUser_2().getBirthday().trim())) {
                        showPerfactBirthdayDialog(mUser);
                    } else {
                        updateStatus(mUser);
                    }

                    break;
            }

        }
    }
}
