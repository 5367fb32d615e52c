/*
 * Runs the app's launch sequence: it waits for a network connection, makes sure storage, camera
 * and microphone permissions are granted, and asks the server whether a newer app version exists,
 * optionally downloading and installing it. It then either opens LoginActivity or, for a stored
 * login, fetches the account's user info. Each step starts the next from its success or failure
 * callback, in the order isLogin, perssionManage, checkNewVersion, ThreadData, getUserInfo,
 * noticeUnreadNumber, httpGetTokenSuccess, then rongConnectSuccess and loginSuccess, which opens
 * CustomBaseActivity. The fields version, usersInfo and perssions carry results between these
 * asynchronous steps, so each later step relies on an earlier one having filled them. User-info
 * and RongCloud connection failures end in setUp.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeUnreadResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.Users;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.VersionInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.NetUtil;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudConnect;
import com.pelmemex.mobile.reps_mobile_android.widget.CommonProgressDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * app开始界面，用来区分用户手机中是否已经存在账号密码信息
 */
public class AlreadyLoginActivity extends BaseActivity {
    private String TAG = "AlreadyLoginActivity";

    private ImageView imageviewLogo;
    private TextView tvLogo;
    /**
     * This activity, used as the context inside anonymous callbacks; onCreate sets it before any
     * step of the launch chain runs.
     */
    private AlreadyLoginActivity instance = null;
    private Dialog updatedialog;//版本升级的对话狂
    /**
     * Filled by perssionManage and read by onRequestPermissionsResult, which matches grant results
     * to it by position.
     */
    private String[] perssions;//需要申请的权限
    /**
     * Set only when the version check returns a non-empty body; progressDialog and downloadApk
     * read its URL, so they may only run after that response.
     */
    private VersionInfo version;//从服务端获取的新版本信息
    private HttpHandler<File> handler;
    /**
     * Becomes non-null once the update dialog's confirm button is pressed; onRestart uses this to
     * decide whether to restart the launch chain.
     */
    private CommonProgressDialog commonProgressDialog;//下载文件dialog
    private UsersInfo usersInfo;//用户信息
    /**
     * Raw user-info response body, cached under "user_json" so the whole response can be read
     * again later.
     */
    private String jsonResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.already_login);
        // instance must be assigned before isLogin, because the network check and every later
        // callback pass it as the context.
        instance = this;
        isLogin();
    }

    /**
     * 如果没有联网，提示弹框，管理权限
     */
    private void isLogin() {
        // A true result is handled as "no network". A background thread polls the same check until
        // it returns false, then moves back to the UI thread, because showing a Toast and
        // requesting permissions must happen there.
        if (NetUtil.getNetWorkConnectState(instance)) {
            Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 一直等待到网络连接上
                    while (NetUtil.getNetWorkConnectState(instance)) {
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "网络已连接！", Toast.LENGTH_SHORT).show();
                            perssionManage();
                        }
                    });
                }
            }).start();
        } else {
            perssionManage();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Dismisses any open dialog. If no update download was started, it runs the permission
        // check again, so the launch chain resumes when the user comes back to this screen.
        hindDialog();
        if (commonProgressDialog == null) {
            perssionManage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 检查权限，缺少的权限统一申请，权限齐全则检测新版本
     */
    private void perssionManage() {
        // Builds a comma-separated list of the missing permissions and counts them. For example,
        // with storage and audio missing the builder holds
        // "android.permission.WRITE_EXTERNAL_STORAGE,android.permission.RECORD_AUDIO," and number
        // is 2. With none missing, the version check starts at once.
        int number = 0;
        boolean storage = checkIsPerssion(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean camera = checkIsPerssion(Manifest.permission.CAMERA);
        boolean audio = checkIsPerssion(Manifest.permission.RECORD_AUDIO);
        StringBuilder stringBuilder = new StringBuilder();
        if (!storage) {
            stringBuilder.append(Manifest.permission.WRITE_EXTERNAL_STORAGE + ",");
            number = number + 1;
        }
        if (!camera) {
            stringBuilder.append(Manifest.permission.CAMERA + ",");
            number = number + 1;
        }
        if (!audio) {
            stringBuilder.append(Manifest.permission.RECORD_AUDIO + ",");
            number = number + 1;
        }
        if (number == 0) {
        /*下载文件权限已经获取，开始检测有没有新版本
            */
            checkNewVersion();
        } else if (number > 0) {
            // Drops the trailing comma before splitting. A single missing permission leaves no
            // comma, so it becomes a one-element array. The array is requested with request code
            // 1.
            String perssionstr = stringBuilder.substring(0, stringBuilder.length() - 1);
            if (perssionstr.contains(",")) {
                perssions = perssionstr.split(",");
            } else {
                perssions = new String[]{perssionstr};
            }
            requesstPermission(perssions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches perssionManage. A result array whose length differs from
        // perssions, such as the empty array Android returns when the request is cancelled, is
        // treated as a refusal.
        if (requestCode == 1) {
            boolean success = true;
            if (grantResults.length != perssions.length) {
                showMissingPermissionDialog();
            } else {
                // One denied entry is enough to show the missing-permission dialog; only a full
                // grant goes on to the version check.
                for (int i = 0; i < perssions.length; i++) {
                    int reslut = grantResults[i];
                    if (reslut != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        break;
                    }
                }
                if (success) {
                    //下载文件权限已经获取，开始检测有没有新版本
                    checkNewVersion();
                } else {
                    showMissingPermissionDialog();
                }
            }
        }
    }

    /**
     * 检查用户有没有新的版本（和本地对比）
     */
    private void checkNewVersion() {
        // Asks for the latest version for adapterSystem "Android" and code "RRT". A server
        // versionCode of 12 against a local 11 shows the update dialog, while 11 against 11 goes
        // straight on to the login step. An empty body or a failed request also skips the update
        // and goes on.
        String url = NewNetConfig.NewApiUrl.NEW_VERSION;
        RequestParams params = new RequestParams();
        params.add("adapterSystem", "Android");
        params.add("code", "RRT");
        LogUtils.getInstance().logI(TAG, "check new version");

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                LogUtils.getInstance().logI(TAG, "check new version result success");
                if (!Tools.isEmpty(responsString)) {
                    version = GsonHelper.getObjectFormStr(responsString, VersionInfo.class);
                    int localversion = getVersionCode();
                    int serviceversion = version.getVersionCode();
                    if (serviceversion > localversion) {
                        showUpdateDialog();
                    } else {
                        ThreadData();
                    }
                } else {
                    ThreadData();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.getInstance().logI(TAG, "check new version result fail");
                super.onFailure();
                ThreadData();
            }
        });
    }

    /**
     * 显示弹出升级的Dialog
     */
    private void showUpdateDialog() {
        // Confirm closes the dialog and starts the download path; cancel closes it and continues
        // the login flow on the current version.
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.check_update));
        entity.setContent(getResources().getString(R.string.version_update_hint));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedialog.dismiss();
                progressDialog();
            }
        });
        entity.setCancelCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedialog.dismiss();
                ThreadData();
            }
        });
        updatedialog = DialogUtils.initConfirmDialog(instance,
                entity);
        updatedialog.show();
    }

    private void progressDialog() {
        // The progress dialog is created before the URL is checked, so commonProgressDialog is
        // non-null even when the URL is rejected. Only URLs ending in ".apk" are downloaded; any
        // other URL shows a toast and the launch chain continues.
        commonProgressDialog = new CommonProgressDialog(BaseActivity.getInstance(), R.style.dialog);
        commonProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        commonProgressDialog.setCancelable(false);
        commonProgressDialog.setMessage(getResources().getString(R.string.update_loading));
        if (!Tools.isEmpty(version.getUrl()) && version.getUrl().endsWith(".apk")) {
            downloadApk();
        } else {
            Toast.makeText(SystemApplication.getInstance(), "下载安装包失败，下载地址为空或者错误", Toast.LENGTH_SHORT).show();
            ThreadData();
        }
    }

    /**
     * 实现APK更新的工具方法
     */
    private void downloadApk() {
        // 设置百分比的小数位数
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        HttpUtils httpUtils = new HttpUtils();
        commonProgressDialog.show();
        // Saves the package as rrt.apk at the root of external storage, which is why
        // WRITE_EXTERNAL_STORAGE must be granted before the version check.
        final String target = Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/rrt.apk";
        handler = httpUtils.download(version.getUrl(),
                target, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // 下载完成后应该实现一个意图去安装APK
                        File apkfile = responseInfo.result;
                        // The downloaded file goes to the installer only if isSignedLikeThisApp
                        // accepts it. Otherwise it is handled like a failed download: the dialog
                        // closes, a toast shows and the login flow continues.
                        if (apkfile == null || !isSignedLikeThisApp(apkfile)) {
                            commonProgressDialog.dismiss();
                            Toast.makeText(SystemApplication.getInstance(), "下载失败", Toast.LENGTH_SHORT).show();
                            ThreadData();
                            return;
                        }
                        // Opens the system package installer on the file URI with a new-task flag,
                        // then ends this app's own process so the launch chain does not keep
                        // running behind the installer.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 实现APK安装
                        intent.setDataAndType(Uri.fromFile(apkfile),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                        // total and current are byte counts cast to int for the progress bar; the
                        // dialog closes when the two are equal.
                        commonProgressDialog.setMax((int) total);
                        commonProgressDialog.setProgress((int) current);
                        if (total == current) {
                            commonProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed download closes the progress dialog and lets the user continue
                        // on the current version.
                        commonProgressDialog.dismiss();
                        Toast.makeText(SystemApplication.getInstance(), "下载失败", Toast.LENGTH_SHORT).show();
                        ThreadData();
                    }
                });
    }

    /**
     * 安装包的包名和签名须与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        // Reads the package name and signatures from the archive. It returns true only when the
        // package name equals this app's and the signature array equals the installed app's
        // element by element. An archive that cannot be parsed, or that has no signatures, returns
        // false.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void ThreadData() {
        // The stored login flag decides the branch: a saved login goes on to fetch user info, and
        // otherwise LoginActivity opens with request code 1.
        boolean isLogin = ConfigUtils.isLogin(instance);
        if (isLogin) {
            isVersionTrue();
        } else {
            ActivityHelper.jump(instance, LoginActivity.class, 1);
        }
    }

    private void isVersionTrue() {
        getUserInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.getInstance().logI("AlreadyLoginActivity", "requestCode==" + requestCode + "==resultCode==" + resultCode);
        if (resultCode == 104 || requestCode == 108) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * 获取当前登录账号信息，存共享信息
     */
    private void getUserInfo() {
        // Sends the stored access_token and identity. A response that parses to null or has an
        // empty users list shows a toast and calls setUp.
        String accountIndentity = ConfigUtils.getUserString(getApplicationContext(), "identity");
        String accessToken = ConfigUtils.getString(instance.getApplicationContext(), "access_token");

        String url = NewNetConfig.NewApiUrl.USERINFO_NEW_URL;
        RequestParams params = new RequestParams();
        params.add("access_token", accessToken);
        params.add("identity", accountIndentity);
        LogUtils.getInstance().logI(TAG, "getUserInfo is start");

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                LogUtils.getInstance().logI(TAG, "getUserInfo is result success");
                jsonResponse = responsString;
                usersInfo = GsonHelper.getObjectFormStr(responsString, UsersInfo.class);
                if (usersInfo == null || !(usersInfo.getUsers().size() > 0)) {
                    Toast.makeText(SystemApplication.getInstance(), R.string.userinfo_fail, Toast.LENGTH_SHORT).show();
                    setUp();
                } else {//用户获取成功
                    // Caches the account's profile fields in ConfigUtils under fixed keys.
                    // httpGetTokenSuccess later reads "app_token" as the RongCloud connection
                    // token.
                    ConfigUtils.setString(getApplicationContext(), "nick_name", usersInfo.getNickName());
                    if (usersInfo != null) {
                        //缓存用户信息
                        ConfigUtils.setString(getApplicationContext(), "user_name", usersInfo.getName());
                        ConfigUtils.setString(getApplicationContext(), "id", usersInfo.getId());
                        ConfigUtils.setString(getApplicationContext(), "person_id", usersInfo.getPersonId());
                        ConfigUtils.setString(getApplicationContext(), "avatar_url", usersInfo.getPhotoUrl());
                        ConfigUtils.setString(getApplicationContext(), "app_token", usersInfo.getImToken());
                        ConfigUtils.setString(getApplicationContext(), "user_sex", usersInfo.getSex());
                        ConfigUtils.setString(getApplicationContext(), "login_name", usersInfo.getLoginName());
                        ConfigUtils.setString(getApplicationContext(), "phone", usersInfo.getPhone());
                    }
                    if (jsonResponse != null) {
                        ConfigUtils.setString(getApplicationContext(), "user_json", jsonResponse);
                    }
                    if (usersInfo.getUsers().size() > 0) {
                        SystemApplication.getInstance().setUsersInfo(usersInfo);//用户的所有信息
                        //从userlist中找出本地缓存的账号，或者默认取第一个账号
                        String userId = ConfigUtils.getString(getApplicationContext(), "user_id");
                        Users user = null;
                        for (Users users : usersInfo.getUsers()) {
                            if (userId.equals(users.getId())) {
                                user = users;
                                break;
                            }
                        }
                        Users resultUser;
                        //缓存第一个账号 根据账号缓存 身份信息、名称、头像
                        if (user == null || Tools.isEmpty(user.getId())) {
                            SystemApplication.getInstance().UsersIndex(0);
                            resultUser = usersInfo.getUsers().get(0);
                        } else {
                            // indexOf returns the position of the same object found in the loop,
                            // so resultUser is that matched entry.
                            int index = usersInfo.getUsers().indexOf(user);
                            SystemApplication.getInstance().UsersIndex(index);
                            resultUser = usersInfo.getUsers().get(index);
                        }
                        //如果是家长，处理下家长默认选择的孩子
                        if (resultUser.getChilds() != null && resultUser.getChilds().size() > 0) {
                            // The child list is stored only when the selected entry has children,
                            // which is the parent case.
                            SystemApplication.getInstance().setChildList(resultUser.getChilds());
                        }
                        // Saves the selected entry's identity code, replacing the identity value
                        // sent with this request, and then calls IdentityConfig.setIdentityType.
                        ConfigUtils.setUserString(getApplicationContext(), "identity", resultUser.getIdentity() + "");
                        IdentityConfig.setIdentityType();
                        // Registers the account with RongCloud locally, then continues the chain
                        // with the unread-notice request.
                        setCurrentUserInfo();//设置用户信息
                        noticeUnreadNumber();
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failed user-info request ends in setUp, like an empty result.
                setUp();
            }
        });
    }

    private void logsave() {
        // Posts a usage log at most once per calendar day for each account. If the value stored
        // under the account id equals today's "yyyyMMdd" string, the post is skipped. Only a
        // successful post stores today's date, so a failed post is tried again on the next launch.
        // Every path continues with noticeUnreadNumber.
        final String accountId = ConfigUtils.getString(getApplicationContext(), "id");//用户ID
        final String date = ConfigUtils.getUserString(getApplicationContext(), accountId);//用户ID保存的时间戳
        final String times = TimeUtils.getCurrentDate("yyyyMMdd");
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


    private void httpGetTokenSuccess() {
        LogUtils.getInstance().logI(TAG, "rongcloud is start");
        // Uses the token cached by getUserInfo. An exception thrown while starting the connection
        // is only printed, and this method does not call setUp itself.
        String token = ConfigUtils.getString(getApplicationContext(), "app_token");
        try {
            rongConnect(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the update and permission dialogs when the activity stops, so they are not left
        // showing over another screen.
        hindDialog();
    }

    private void hindDialog() {
        if (updatedialog != null) {
            updatedialog.dismiss();
        }
        if (dialogperssion != null) {
            dialogperssion.dismiss();
        }
    }

    @Override
    public void rongConnectSuccess() {
        // Success callback of the RongCloud connection; it finishes the launch chain.
        LogUtils.getInstance().logI(TAG, "rongcloud is result success");
        loginSuccess();
    }

    @Override
    public void rongconnectFail() {
        LogUtils.getInstance().logI(TAG, "rongcloud is result fail");
        // A failed RongCloud connection shows a toast and calls setUp instead of opening the main
        // screen.
        Toast.makeText(SystemApplication.getInstance(), "融云连接失败", Toast.LENGTH_SHORT).show();
        setUp();
    }

    //融云连接成功那里掉的公共方法
    private void loginSuccess() {
        // Records connection state 1, attaches the RongCloud listeners, starts the service that
        // syncs friends and groups, sets "is_login" to true and opens CustomBaseActivity with
        // request code 1.
        if (instance != null) {
            SystemApplication.getInstance().setConnect(1);
            RongCloudConnect.getInstance().setOtherListener();
            startService();//同步好友和群组
            ConfigUtils.setBoolean(instance.getApplicationContext(), "is_login", true);
            ActivityHelper.jump(instance, CustomBaseActivity.class, 1);
        }
    }


    // 拿到未读通知的数量
    private void noticeUnreadNumber() {
        // Builds the query from the first users entry, not from the index selected in getUserInfo,
        // and always sends the token and organizeId. Identity 10 adds schoolId only for workRole
        // "31", "32" or "22". Identities 20 and 30 add school and class. Identity 40 adds the
        // school and the class of the first child whose status is 1; for children with statuses 0
        // and 1, that is the second child's class. Any other identity sends only the token and
        // organizeId.
        Users currentUser = usersInfo.getUsers().get(0);
        RequestParams params = new RequestParams();
        String orgainzeid = currentUser.getOrganizeId();
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        params.add("access_token", token);
        params.add("organizeId", orgainzeid);
        switch (currentUser.getIdentity()) {
            case 10://组织
                if (!Tools.isEmpty(currentUser.getWorkRole()) && (currentUser.getWorkRole().equals("31") || currentUser.getWorkRole().equals("32") || currentUser.getWorkRole().equals("22"))) {
                    params.add("schoolId", currentUser.getSchoolId());
                }
                break;
            case 20://老师
                params.add("schoolId", currentUser.getSchoolId());
                params.add("classesId", currentUser.getClassId());
                break;
            case 30://学生
                params.add("schoolId", currentUser.getSchoolId());
                params.add("classesId", currentUser.getClassId());
                break;
            case 40://家长
                params.add("schoolId", currentUser.getSchoolId());
                //家长传classId
                if (currentUser.getChilds() != null && currentUser.getChilds().size() > 0) {
                    for (int i = 0; i < currentUser.getChilds().size(); i++) {
                        ChildInfo childInfo = currentUser.getChilds().get(i);
                        if (childInfo.getStatus() == 1) {
                            params.add("classesId", childInfo.getClassId());
                            break;
                        }
                    }
                }
                break;
        }
        LogUtils.getInstance().logI(TAG, "getUnreadNumber is start");
        String url = NewNetConfig.NewApiUrl.NOTICE_UNREAD;
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                LogUtils.getInstance().logI(TAG, "getUnreadNumber is result");
                // Caches the three unread counts when the response parses. Success and failure
                // both go on to the RongCloud connection, so a missing count does not block login.
                NoticeUnreadResult noticeUnreadResult = GsonHelper.getObjectFormStr(responsString, NoticeUnreadResult.class);
                if (noticeUnreadResult != null) {
                    ConfigUtils.setInt(getApplicationContext(), "notice_edu_unread", noticeUnreadResult.getUnreadEducationMessage());
                    ConfigUtils.setInt(getApplicationContext(), "notice_classes_unread", noticeUnreadResult.getUnreadClassesMessage());
                    ConfigUtils.setInt(getApplicationContext(), "notice_school_unread", noticeUnreadResult.getUnreadSchoolMessage());
                }

                httpGetTokenSuccess();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                httpGetTokenSuccess();
            }
        });
    }

    /**
     * 设置融云的当前用户信息
     */
    private void setCurrentUserInfo() {
        // Builds the RongCloud user from the top-level id, name and photo URL, using a null Uri
        // when the URL is empty, and both sets it as current and refreshes the cached copy.
        if (usersInfo != null) {
            UserInfo userInfo = new UserInfo(usersInfo.getId(), usersInfo.getName(),
                    Tools.isEmpty(usersInfo.getPhotoUrl()) ? null : Uri.parse(usersInfo.getPhotoUrl()));
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking once it is destroyed.
        AppManager.finishActivity(instance);
    }


    /**
     * Time of the back press that last showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms exits the app. For example, presses at t and t+1500
            // exit, while a press at t+2500 shows the toast again and resets the timer. The back
            // key is always consumed, so this screen never closes through the default back
            // handling.
            if ((System.currentTimeMillis() - firstTime) > 2000) {
                firstTime = System.currentTimeMillis();
                Toast.makeText(SystemApplication.getInstance(), "再按一次将退出应用", Toast.LENGTH_SHORT).show();
            } else {
                SystemApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
