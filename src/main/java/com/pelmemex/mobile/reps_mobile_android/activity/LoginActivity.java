/*
 * Runs the sign-in screen. It prefills the last account and role, then on the login button chains
 * asynchronous requests: an access token, the profile for the chosen role, and unread notice
 * counts, before calling rongConnect and, on rongConnectSuccess, opening CustomBaseActivity. Each
 * step starts the next from its success callback, so the order is fixed: token, profile, stored
 * user data and IM user, unread counts, IM connect, main screen. State passes between steps
 * through fields (type, indentiity, usersInfo, jsonResponse) and ConfigUtils preferences such as
 * access_token and app_token. A non-cancelable loading dialog spans the chain, and the token and
 * profile failure branches dismiss it with dispProgress.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.AccessTokenValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeUnreadResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.Users;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TextHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudConnect;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;
import com.pelmemex.mobile.reps_mobile_android.security.PasswordHash;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private String TAG = "LoginActivity";
    private Dialog dialog;
    /**
     * Points at this activity and serves as the Context for dialogs and the async response
     * handlers created in the callbacks.
     */
    private LoginActivity instance = null;
    private LinearLayout backLogin;//背景
    /**
     * Text label of the checked role radio button, captured in obtainToken and turned into a
     * numeric code by gType.
     */
    private String type;
    private EditText account, password;
    private RadioGroup radioGroup;
    private UsersInfo usersInfo;
    private RadioButton radioHeader, radioTeacher, radioPatriarch, radioStudent;
    private RongCloudConnect rongCloudConnect;
    /**
     * Numeric role code (10, 20, 30 or 40, or -1) set in getUserInfo and read again by
     * noticeUnreadNumber to choose which request parameters to send.
     */
    private int indentiity;
    private LoadingDialog progresscricleDialog;
    private List<ChildInfo> childList;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime;
    /**
     * Raw profile JSON kept from getUserInfo so loginsuccess can persist it under "user_json".
     */
    private String jsonResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Closes every other activity on the AppManager stack, so a logout or forced return leaves
        // this screen as the only one.
        AppManager.popAllActivityExceptOne(LoginActivity.class);
        // Must be set before initData, whose dialog is built with instance as its Context.
        instance = this;
        initData();
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 19) {//透明状态栏布局需要加上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initData() {
        // The dialog is shown only when the launching intent carries "loginOut" equal to
        // "loginout"; a missing extra leaves it null and skips it.
        String out = getIntent().getStringExtra("loginOut");
        if (!Tools.isEmpty(out) && out.equals("loginout")) {
            DialogEntity dialogEntity = new DialogEntity();
            dialogEntity.setTitle(getResources().getString(R.string.setting_loginout));
            dialogEntity.setContentRid(R.string.loss_connect);
            dialogEntity.setConfirmCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog field is assigned below, before show(), so it is set by the time
                    // the confirm button can be pressed.
                    dialog.dismiss();
                }
            });
            dialog = DialogUtils.initTipsDialog(instance, dialogEntity);
            dialog.show();
        }
    }

    private void initview() {
        // Resets the "password_update" user flag each time the login screen is built.
        ConfigUtils.setUserBoolean(getApplicationContext(), "password_update", false);
        rongCloudConnect = RongCloudConnect.getInstance();
        backLogin = (LinearLayout) findViewById(R.id.login_linearlayout);
        try {
            // The background is decoded at a 480x800 bound; an OutOfMemoryError is caught so a
            // failed decode keeps the layout's own background instead of crashing.
            Bitmap bitmap = AlbumConfig.compressImageviewUtils(getResources(), R.mipmap.login_bg, 480, 800);
            backLogin.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        this.account = (EditText) this.findViewById(R.id.et_user_account);
        this.password = (EditText) this.findViewById(R.id.et_use_password);
        radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
        radioHeader = (RadioButton) this.findViewById(R.id.radioHeader);
        radioTeacher = (RadioButton) this.findViewById(R.id.radioTeacher);
        radioPatriarch = (RadioButton) this.findViewById(R.id.radioPatriarch);
        radioStudent = (RadioButton) this.findViewById(R.id.radioStudent);
        // Clearing runs before loginInfo. The account and role it reads are written with
        // setUserString during login, not through the preferences cleared here.
        clearSharepreferenceData();
        loginInfo();
    }

    /**
     * 清除SharePreference-数据
     */
    private void clearSharepreferenceData() {
        // Marks the session as logged out first; loginSuccess sets it back to true only after the
        // whole chain finishes.
        ConfigUtils.setBoolean(getApplicationContext(), "is_login", false);
        ConfigUtils.clearPreference(getApplicationContext(), ConfigUtils.getPreferences(getApplicationContext()));
        ConfigUtils.clearPreference(getApplicationContext(), ConfigUtils.getSaveObjectPreferences(getApplicationContext()));
    }

    private void loginInfo() {
        String accountname = ConfigUtils.getUserString(getApplicationContext(), "account");
        if (!Tools.isEmpty(accountname)) {
            account.setText(accountname);
            // Puts the cursor after the prefilled account name.
            account.setSelection(account.getText().length());
        }
        String accountIndentity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        if (!Tools.isEmpty(accountIndentity)) {
            setIndentity(accountIndentity);
        }
    }

    private void setIndentity(String accountIndentity) {
        // Maps the stored role code back to its radio button: 10 manager, 20 teacher, 30 student,
        // 40 parent. Any other value leaves the group's default checked.
        if (accountIndentity.equals("10")) {
            radioHeader.setChecked(true);
        } else if (accountIndentity.equals("20")) {
            radioTeacher.setChecked(true);
        } else if (accountIndentity.equals("30")) {
            radioStudent.setChecked(true);
        } else if (accountIndentity.equals("40")) {
            radioPatriarch.setChecked(true);
        }
    }

    @Override
    public void buttonClick(View v) {
        // Only the login button is handled; other ids routed here fall through with no effect.
        switch (v.getId()) {
            case R.id.login_btn:
                obtainToken();
                break;
        }
    }

    //获取用户名密码
    private void obtainToken() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so the loading dialog and messages are not covered.
        inputmanger.hideSoftInputFromWindow(password.getWindowToken(), 0);
        final String accountStr = account.getText().toString();
        final String passwordStr = password.getText().toString();

        // Both-empty and account-empty give the same account prompt; the password prompt appears
        // only when the account is filled.
        if (Tools.isEmpty(accountStr) && Tools.isEmpty(passwordStr)) {
            showLog(R.string.login_edit_user);
        } else if (Tools.isEmpty(accountStr)) {
            showLog(R.string.login_edit_user);
        } else if (Tools.isEmpty(passwordStr)) {
            showLog(R.string.login_edit_password);
        } else {
            int typeId = radioGroup.getCheckedRadioButtonId();
            RadioButton btn = (RadioButton) this.findViewById(typeId);
            // The role is read from the button's visible label, so gType must match these exact
            // label texts.
            this.type = btn.getText().toString();
            if (TextHelper.isEmpty(accountStr) || TextHelper.isEmpty(passwordStr)) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", accountStr);
            map.put("password", passwordStr);
            // Shown only after validation passes, so an empty field never leaves a dialog up.
            this.showCProgress();//设置进度条显示内容
            String url = NewNetConfig.NewApiUrl.ACCESSTOKEN_URL;
            AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(instance, url, map) {
                @Override
                public void onSuccessReturn(String responsString) {
                    // A body that does not parse to AccessTokenValue gives null and ends the chain
                    // with the login-failure message.
                    AccessTokenValue accessToken = GsonHelper.getObjectFormStr(responsString, AccessTokenValue.class);
                    if(accessToken != null){
                        ConfigUtils.setString(getApplicationContext(), "access_token", accessToken.getAccess_token());
                        ConfigUtils.setString(getApplicationContext(), "refresh_token", accessToken.getRefresh_token());
                        // Storing the account lets loginInfo prefill it on the next visit.
                        ConfigUtils.setUserString(getApplicationContext(), "account", accountStr);
                        // Only a salted hash is kept, for UpdatePassword's check of the old password.
                        ConfigUtils.setUserString(getApplicationContext(), "password", PasswordHash.hash(passwordStr));
                        // Continues the chain with the fresh token instead of reading it back from
                        // preferences.
                        getUserInfo(accessToken.getAccess_token());
                    } else {
                        showLog(R.string.login_fail);
                        dispProgress();
                    }
                }

                @Override
                public void onFailure() {
                    // The base handler runs first, then the dialog is dismissed so the user can
                    // retry.
                    super.onFailure();
                    dispProgress();
                }
            });

        }

    }

    //通过用户access_token和 indentity来获取用户信息
    private void getUserInfo(String access_token) {
        // An unmatched label yields -1, which stops the chain before any profile request.
        indentiity = gType();
        if (indentiity == -1) {
            dispProgress();
            showLog(R.string.login_info_null);
        } else {
            String url = NewNetConfig.NewApiUrl.USERINFO_NEW_URL;
            RequestParams params = new RequestParams();
            params.add("access_token", access_token);
            // The identity code travels as a decimal string, e.g. a teacher's 20 is sent as "20".
            params.add("identity", indentiity + "");
            AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
                @Override
                public void onSuccessReturn(String responsString) {
                    // Saved before parsing so loginsuccess can store exactly what the server
                    // returned.
                    jsonResponse = responsString;
                    usersInfo = GsonHelper.getObjectFormStr(responsString, UsersInfo.class);
                    if(usersInfo != null){
                        // An empty users list means the account has no entry for the chosen role,
                        // so login stops here.
                        if(usersInfo.getUsers().size() > 0){
                            loginsuccess();
                        }else{
                            showLog("身份验证失败");
                            dispProgress();
                        }
                    }else{
                        showLog("获取个人信息失败，请重新登录");
                        dispProgress();
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    showLog("获取个人信息失败，请重新登录");
                    dispProgress();
                }
            });
        }
    }

    //保存用户信息，再获取未读消息数量
    private void loginsuccess() {
        // Publishes the profile application-wide before any field is written to preferences.
        SystemApplication.getInstance().setUsersInfo(usersInfo);
        if (usersInfo != null) {
            ConfigUtils.setString(getApplicationContext(), "nick_name", usersInfo.getNickName());
            ConfigUtils.setString(getApplicationContext(), "user_name", usersInfo.getName());
            ConfigUtils.setString(getApplicationContext(), "id", usersInfo.getId());
            ConfigUtils.setString(getApplicationContext(), "person_id", usersInfo.getPersonId());
            ConfigUtils.setString(getApplicationContext(), "avatar_url", usersInfo.getPhotoUrl());
            ConfigUtils.setString(getApplicationContext(), "app_token", usersInfo.getImToken());
            ConfigUtils.setString(getApplicationContext(), "user_sex", usersInfo.getSex());
            ConfigUtils.setString(getApplicationContext(), "login_name", usersInfo.getLoginName());
            ConfigUtils.setString(getApplicationContext(), "phone", usersInfo.getPhone());
        }
        // The raw JSON is stored alongside the parsed fields under "user_json".
        if (jsonResponse != null) {
            ConfigUtils.setString(getApplicationContext(), "user_json", jsonResponse);
        }
        if (usersInfo != null && usersInfo.getUsers() != null && usersInfo.getUsers().size() > 0) {
            // Selects the first users entry as current; its children list and identity drive the
            // rest of login.
            SystemApplication.getInstance().UsersIndex(0);
            Users uses = usersInfo.getUsers().get(0);
            // Falls back to an empty list so later readers of the child list never see null from
            // this path.
            SystemApplication.getInstance().setChildList(uses.getChilds() != null ? uses.getChilds() : new ArrayList<ChildInfo>());
            // Overwrites the role remembered for prefill with the server's identity for the first
            // entry.
            ConfigUtils.setUserString(getApplicationContext(), "identity", uses.getIdentity() + "");
            // Called after the new identity is written, so it runs against the value just stored.
            IdentityConfig.setIdentityType();
            // RongIM's current user is set before the IM connection that follows the unread-count
            // request.
            setCurrentUserInfo();
            noticeUnreadNumber();
        }
    }

    private void logsave() {
        // Records at most one log post per account per day. The last post date is stored under the
        // account's id as key and compared with today's yyyyMMdd string.
        final String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        final String date = ConfigUtils.getUserString(getApplicationContext(), accountId);
        final String times = TimeUtils.getCurrentDate("yyyyMMdd");
        // If today was already recorded, the post is skipped and the chain goes straight to unread
        // counts.
        if (!Tools.isEmpty(date) && date.equals(times)) {
            noticeUnreadNumber();
        } else {
            String token = ConfigUtils.getString(instance, "access_token");
            String url = NewNetConfig.NewApiUrl.USER_LOG_SAVE;
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", token);
            AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(instance, url, map) {
                @Override
                public void onSuccessReturn(String responsString) {
                    // Only a successful post records today's date; a failed post is retried on the
                    // next call but still lets the chain continue.
                    ConfigUtils.setUserString(getApplicationContext(), accountId, times);
                    noticeUnreadNumber();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    noticeUnreadNumber();
                }
            });
        }
    }

    //返回用户不同角色
    private int gType() {
        // Translates the role label (teacher, manager, parent, student) to the same codes
        // setIndentity uses; any other label stays -1.
        int indentity = -1;
        if (this.type.equals("教师")) {
            indentity = 20;
        } else if (this.type.equals("管理者")) {
            indentity = 10;
        } else if (this.type.equals("家长")) {
            indentity = 40;
        } else if (this.type.equals("学生")) {
            indentity = 30;
        }
        return indentity;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-back exit within two seconds. With firstTime at 10000 ms, a press at 11500 ms
            // exits, while a press at 12500 ms only resets firstTime and repeats the hint.
            if (System.currentTimeMillis() - firstTime > 2000) {
                firstTime = System.currentTimeMillis();
                showLog("再按一次将退出应用");
            } else {
                SystemApplication.getInstance().exit();
            }
            // Back is always consumed here, so it never finishes the activity through the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //融云用户之间连接
    private void httpGetTokenSuccess() {
        // Uses the "app_token" stored from the profile's IM token in loginsuccess.
        String token = ConfigUtils.getString(getApplicationContext(), "app_token");
        try {
            rongConnect(token);
        } catch (Exception e) {
            // A thrown exception is only printed; the loading dialog is not dismissed on this
            // path.
            e.printStackTrace();
        }
    }

    //返回未读消息的数量
    private void noticeUnreadNumber() {
        RequestParams params = new RequestParams();
        String orgainzeid = ConfigUtils.getString(getApplicationContext(), "organizeId");
        String classIds = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        String workrole = ConfigUtils.getString(getApplicationContext(), "workrole");
        String schoolId = ConfigUtils.getString(getApplicationContext(), "school_id");
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        // Reads the child list that loginsuccess just put on SystemApplication.
        childList = SystemApplication.getInstance().getChildList();
        params.add("access_token", token);
        params.add("organizeId", orgainzeid);
        // indentiity comes from the chosen radio label, not from the server's identity saved in
        // loginsuccess.
        switch (indentiity) {
            case 10://管理者
                // A manager sends schoolId only when the stored workrole equals "31"; otherwise
                // only token and organizeId go out.
                if(!Tools.isEmpty(workrole) && workrole.equals("31")){
                    params.add("schoolId", schoolId);
                }
                break;
            case 20://老师
                params.add("schoolId", schoolId);
                params.add("classesId", classIds);
                break;
            case 30://学生
                params.add("schoolId", schoolId);
                params.add("classesId", classIds);
                break;
            case 40://家长
                params.add("schoolId", schoolId);
                if (childList != null && childList.size() > 0) {
                    for (int i = 0; i < childList.size(); i++) {
                        ChildInfo info = childList.get(i);
                        // A parent sends the class of the first child marked defaultBind == 1. If
                        // no child is marked, no classesId is added.
                        if (info.getDefaultBind() == 1) {
                            params.add("classesId", info.getClassId());
                            break;
                        }
                    }
                }
                break;
        }
        String url = NewNetConfig.NewApiUrl.NOTICE_UNREAD;
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                NoticeUnreadResult unreadResult = GsonHelper.getObjectFormStr(responsString, NoticeUnreadResult.class);
                // Unparseable counts leave the stored values unchanged but still let login
                // continue.
                if (unreadResult != null) {
                    ConfigUtils.setInt(getApplicationContext(), "notice_edu_unread", unreadResult.getUnreadEducationMessage());
                    ConfigUtils.setInt(getApplicationContext(), "notice_classes_unread", unreadResult.getUnreadClassesMessage());
                    ConfigUtils.setInt(getApplicationContext(), "notice_school_unread", unreadResult.getUnreadSchoolMessage());
                }
                httpGetTokenSuccess();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Unread counts are optional: a failure still proceeds to the IM connection.
                httpGetTokenSuccess();
            }
        });
    }

    @Override
    public void rongConnectSuccess() {
        loginSuccess();
    }

    @Override
    public void rongconnectFail() {
        // An IM connection failure ends login on this screen with the dialog closed.
        dispProgress();
        showLog("融云连接失败");
    }

    private void loginSuccess() {
        // Sets the connect flag, the message listeners and is_login, then jumps to
        // CustomBaseActivity with 1.
        if (instance != null) {
            SystemApplication.getInstance().setConnect(1);
            RongCloudConnect.getInstance().setOtherListener();//融云连接成功和接收消息
            startService();//同步好友和群组
            dispProgress();
            ConfigUtils.setBoolean(instance.getApplicationContext(), "is_login", true);
            ActivityHelper.jump(instance, CustomBaseActivity.class, 1);//登录
        }
    }

    //进入应用先设置当前用户信息
    private void setCurrentUserInfo() {
        if (usersInfo != null) {
            // A missing photo URL becomes a null Uri rather than an empty one.
            UserInfo userInfo = new UserInfo(usersInfo.getId(), usersInfo.getName(), Tools.isEmpty(usersInfo.getPhotoUrl()) ? null : Uri.parse(usersInfo.getPhotoUrl()));
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            // Refreshing the cache as well as setting the current user makes RongIM show the new
            // name and avatar at once.
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    /**
     * 进度条初始化
     */
    public void showCProgress() {
        // Builds the dialog only when none exists; dispProgress nulls it, so each login attempt
        // gets a fresh one.
        if (progresscricleDialog == null) {
            progresscricleDialog = new LoadingDialog(instance);
            progresscricleDialog.setText("正在登录");
        }
        // Not cancelable, so the user cannot dismiss it while requests are still running.
        progresscricleDialog.setCancelable(false);
        progresscricleDialog.show();
    }

    /**
     * 进度条销毁
     */
    public void dispProgress() {
        // Safe to call repeatedly or before showCProgress, since a null dialog is skipped.
        if (progresscricleDialog != null) {
            progresscricleDialog.dismiss();
            progresscricleDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and hands this activity to AppManager.finishActivity.
        AppManager.finishActivity(instance);
    }
}
