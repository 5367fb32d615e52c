/*
 * Base activity that the app's screens extend, holding shared lifecycle, dialog, permission,
 * chat-connection and navigation behaviour. onCreate stores the activity in a static field, so
 * static helpers and the nested receiver act on whichever activity most recently ran onCreate.
 * onStart redirects to AlreadyLoginActivity while the application's connect flag is 0; rongConnect
 * sets the flag to 1 on success and setUp sets it back to 0. onStop and onResume track foreground
 * and background through AppConfig.isActive, posting a visit log on each return to the foreground.
 * Subclasses plug in through empty hooks such as localButtonClick, loadData, rongconnectFail and
 * onResult.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.server.SysGroupAndFriendService;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.StatusBarUtil;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.AppConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;
import com.pelmemex.mobile.reps_mobile_android.widget.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：基础Activity
 */
public class BaseActivity extends AppCompatActivity implements HttpRequest.HttpResultSuccess{
    /**
     * Checked by showLog(String, boolean): a toast appears only when this flag and needDebug are
     * both true.
     */
    public static boolean DEBUG = false;
    //viewhelper
    private ViewHelper viewHelper = null;
    //dialog
    private ProgressDialog progressDialog = null;
    /**
     * Created lazily by showCricleProgress and set back to null by displaycricleProgress, so a
     * show after a dismiss builds a new dialog.
     */
    private LoadingDialog progresscricleDialog;
    //群信息和好友信息更新网络请求广播
    private String SERVICE_ACTION = "com.service.sysgroupandfriend";
    //融云连接回调
    private RongIMClient.ConnectCallback mConnectCallback = null;
    private Dialog dialog;
    //获取实例
    private static BaseActivity instance;
    //权限申请dialog
    public Dialog dialogperssion;
    //群好友信息更新服务
    private static Intent intentservice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass overwrites this static field on creation, so getInstance and the static
        // helpers refer to the latest created activity, which need not be the visible one.
        instance = this;//获取实例
        ActivityHelper.fullScreen(instance);
        AppManager.addActivity(this);
    }


    //未连接时跳转到登录界面，让用户重新登录
    @Override
    protected void onStart() {
        super.onStart();
        // The color is set first and light mode is applied to the bar after it.
        StatusBarUtil.setColor(instance, Color.WHITE, 1);
        com.pelmemex.mobile.reps_mobile_android.common.tools.StatusBarUtil.StatusBarLightMode(instance);
        // A connect state of 0 means the user is not connected. The two login screens and the
        // welcome pages are excluded so that arriving on them does not trigger another jump to
        // AlreadyLoginActivity.
        if (SystemApplication.getInstance().getConnect() == 0) {//退出
            if (!(instance instanceof LoginActivity) && !(instance instanceof AlreadyLoginActivity)
                    && !(instance instanceof Welcome)) {
                ActivityHelper.jump(instance, AlreadyLoginActivity.class, 0);
            }
        }
    }


    /**
     * @param colorResId 状态栏颜色
     */
    public void setWindow(int colorResId) {
        StatusBarCompat.setStatusBarColor(instance, colorResId, true);
    }

    /**
     * 按钮事件
     *
     * @param v
     */
    public void buttonClick(View v) {
        // Only the title bar's left button is handled here. Every other id goes to
        // localButtonClick, which does nothing unless a subclass overrides it.
        switch (v.getId()) {
            case R.id.titlebar_left:
                goBack();
                break;

            default:
                localButtonClick(v);
                break;
        }
    }

    public void localButtonClick(View v) {

    }

    /**
     * 初始化ViewHelper
     */
    public void initViewHelper() {
        // viewHelper stays null until a subclass calls this.
        viewHelper = new ViewHelper(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isActive is false only after onStop found the app no longer in the foreground. The
        // connect check limits the log to sessions that are not logged out. The flag is set back
        // to true before posting, so later activities resuming in the same session do not post
        // again.
        if (!AppConfig.isActive() && SystemApplication.getInstance().getConnect() != 0) {//在后台
            LogUtils.getInstance().logI("BaseActivity", "从后台返回到前台");
            AppConfig.setIsActive(true);
            logsave();
        }
    }

    private void logsave() {
        // The request carries only the stored access token. Its result is logged and not otherwise
        // used.
        String token = ConfigUtils.getString(instance, "access_token");//获取本地的用户信息
        String url = NewNetConfig.NewApiUrl.USER_LOG_SAVE;//地址
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);//拼接map
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).post(url, map, new AsyNewJsonResponseHandler(instance, url, map) {
            @Override
            public void onSuccessReturn(String responsString) {
                LogUtils.getInstance().logI("BaseActivity", "用户访问日志成功");
            }

            @Override
            public void onFailure() {
                // super.onFailure runs first so the base handler's own failure handling still
                // happens before the log line.
                super.onFailure();
                LogUtils.getInstance().logI("BaseActivity", "用户访问日志失败");
            }
        });
    }

    /**
     * @param token 融云连接口令
     */
    public void rongConnect(String token) {
        String packageName = getApplicationInfo().packageName;    //包名
        String curProcessName = SystemApplication.getCurProcessName(getApplicationContext());
        // Connects only when running in the main process, whose name equals the package name. In
        // any other process nothing is sent and neither callback method is ever called.
        if (packageName.equals(curProcessName)) {
            // The callback is kept in a field so onDestroy can drop it. A bad token is handled as
            // a failed connection.
            mConnectCallback = new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    rongconnectFail();
                }

                @Override
                public void onSuccess(String s) {
                    rongConnectSuccess();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    rongconnectFail();
                }
            };
            RongIM.connect(token, mConnectCallback);
        }
    }

    /**
     * 融云连接失败
     */
    public void rongconnectFail() {

    }

    /**
     * @param permissions
     * @description 请求权限
     */
    protected void requesstPermission(String[] permissions, int requestCode) {
        // The answer arrives in onRequestPermissionsResult with the same requestCode, which
        // subclasses must override to handle it.
        ActivityCompat.requestPermissions(instance, permissions, requestCode);
    }

    /**
     * @param perssionGroup
     * @return
     * @description 判断是否有权限
     */
    protected boolean checkIsPerssion(String perssionGroup) {
        // Short-circuits: below API 23 (M) runtime permissions do not exist, so this returns true
        // without asking the system.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||//android sdk 小于23无需动态申请
                ContextCompat.checkSelfPermission(instance, perssionGroup)
                        == PackageManager.PERMISSION_GRANTED;//权限认证成功
    }

    /**
     * @des 没有权限提示
     */
    public void showMissingPermissionDialog() {
        // Cancel exits the whole application through SystemApplication.exit, and confirm opens the
        // system settings page. Both callbacks dismiss through the dialogperssion field, which is
        // assigned before show, so it is set by the time either button can be pressed.
        DialogEntity entity = new DialogEntity();
        entity.setTitle("提示");
        entity.setContent("当前应用缺少必要权限，请点击设置-权限-打开所需权限");
        entity.setConfirmText("设置");
        entity.setCancelCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogperssion.dismiss();
                SystemApplication.getInstance().exit();
            }
        });
        entity.setConfirmCallback(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogperssion.dismiss();
                startAppSettings();
            }
        });
        dialogperssion = DialogUtils.initConfirmDialog(instance, entity);
        dialogperssion.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI has the form package:<this app's package name>, which opens the details page for
        // this app. The overridden startActivity turns a missing settings screen into a toast.
        intent.setData(Uri.parse("package:" + instance.getPackageName()));
        startActivity(intent);
    }


    //融云连接成功
    public void rongConnectSuccess() {
        //设置没有登错
        SystemApplication.getInstance().setConnect(1);
        // The refresh runs only when the shared static instance is a CustomBaseActivity, whatever
        // activity started the connection.
        if (instance instanceof CustomBaseActivity) {
            ((CustomBaseActivity) instance).refreshConversationList();
        }
    }


    //获取群好友信息的服务
    protected void startService() {
        // Kept in a static field so the static stopService, including the call from the broadcast
        // receiver, can stop it later. A second call replaces the stored intent.
        intentservice = new Intent(instance, SysGroupAndFriendService.class);
        startService(intentservice);//开始执行服务
    }

    //结束服务
    protected static void stopService() {
        if (intentservice != null) {
            // Does nothing if startService was never called. The stop request goes through the
            // shared instance as its context.
            instance.stopService(intentservice);
        }
    }

    /**
     * 重置APP为初试状态
     */
    public void setUp() {
        if (RongIM.getInstance() != null) {
            // Order: log out of the chat client, set the connect flag to 0, clear push
            // notifications, cancel the notification bar entry, then open LoginActivity. The
            // activity finished is the shared instance, which may differ from the one this method
            // is called on.
            RongIM.getInstance().logout();//注销融云
        }
        SystemApplication.getInstance().setConnect(0);
        RongPushClient.clearAllPushNotifications(getApplicationContext());//结束渠道推送
        NotificationMessage.getInstance(getApplicationContext()).cancalNotication();//取消通知栏
        Intent intent = new Intent(instance, LoginActivity.class);
        startActivity(intent);
        instance.finish();
    }

    //将assets里面的文件转换为json格式数据
    public String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = instance.getAssets();
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are appended without separators, so line breaks are lost. For example, an
                // asset holding "{" and "\"a\":1}" on two lines returns "{\"a\":1}". If an
                // IOException occurs, the text read so far is returned, or an empty string when
                // open failed.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so no dialog stays attached to a
        // destroyed activity. Clearing the callback field does not cancel a connection already in
        // progress.
        displayProgress();
        displaycricleProgress();
        if (mConnectCallback != null) {
            mConnectCallback = null;
        }
        super.onDestroy();
    }


    /**
     * 检测当前系统版本
     *
     * @return
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Parses the string form Build.VERSION.SDK. If it is not numeric, the method returns
            // 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    //获取此类得实例
    public static BaseActivity getInstance() {
        // Returns null before any activity has run onCreate. Afterwards it returns the latest
        // created activity, even if that activity has since finished.
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 108 triggers loadData, which is empty unless a subclass overrides it.
            // All other request codes are ignored here.
            case 108:
                loadData();
                break;
        }
    }

    public void loadData() {

    }


    public void showProgress() {
        // The theme is applied only when the dialog is created. If showLoginProgress already
        // created it and it was not dismissed, that default-themed dialog is reused. In both cases
        // the dialog cannot be cancelled by the user.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 显示进度
     */
    public void showLoginProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 移除进度
     */
    public void displayProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes the next showProgress or showLoginProgress build a
            // fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * 显示进度圈进度
     */
    public void showCricleProgress() {
        if (progresscricleDialog == null) {
            progresscricleDialog = new LoadingDialog(this);
        }
        progresscricleDialog.setCancelable(true);
        // Unlike the other progress dialog, this one can be cancelled. It is not shown while the
        // activity is finishing.
        if (!this.isFinishing()) {
            progresscricleDialog.show();
        }
    }

    /**
     * 移除进度圈
     */
    public void displaycricleProgress() {
        if (progresscricleDialog != null) {
            progresscricleDialog.dismiss();
            progresscricleDialog = null;
        }
    }

    /**
     * 显示日志通知
     *
     * @param message
     */
    public void showLog(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示日志通知
     *
     * @param message
     */
    public void showLog(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示日志
     *
     * @param message
     * @param needDebug
     */
    public void showLog(String message, boolean needDebug) {
        if (needDebug && DEBUG) {
            showLog(message);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //当前activity不可见
        if (!isAppOnForeground()) {
            LogUtils.getInstance().logI("BaseActivity", "从前台返回到后台");
            AppConfig.setIsActive(false);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Every startActivity call made by a subclass passes through here, so a missing target
            // activity shows a toast instead of throwing.
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.app_not_found_ex, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断当前程序是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        boolean isActivity = false;

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isActivity = true;
                break;
            }
        }
        return isActivity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.app_not_found_ex, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goBack instead of the default back handling. Other keys fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * 结束当前的activity
     */
    public void goBack() {
        // ActivityHelper does both the closing and its exit animation.
        ActivityHelper.setActivityAnimClose(this);
    }

    @Override
    public void onResult(String value) {

    }

    //查询本地用户信息，账号一致则添加联系人及关系，否则请求用户信息
    protected static void dbInfo(String id) {
        // The selection uses a placeholder, and id is passed as its only argument.
        String SELECT_USERNAME_INFO = "accountId=?";
        // The local users table is looked up by accountId. If no row is found, the user info is
        // requested from the network.
        DbUserInfo dbUserInfo = DbProviderManager.querySingle(instance, new DbUserInfo(), ChatProvider.URI_USERS, SELECT_USERNAME_INFO, new String[]{String.valueOf(id)});
        if (Tools.isEmpty(dbUserInfo)) {
            HttpRequest.getInstance(instance, instance).getUserInfo(id);
            return;
        }
        // The user info request is also made when the stored accountId differs from id.
        if (dbUserInfo.getAccountId().equals(id)) {
            //add进去用户列表，和跟boss关系
            DbUpdateAndAddUtils.getInstance().addFriendInfo(dbUserInfo);//添加联系人
            // The relation is added after the contact row, with the level fixed at 1.
            DbUpdateAndAddUtils.getInstance().addFriendRelation(instance, dbUserInfo, 1);//添加boss和联系人之间的关系
        } else {
            HttpRequest.getInstance(instance, instance).getUserInfo(id);
        }
    }

    //更新和联系人列表
    public static class StopServiceBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The three checks are independent, so one broadcast can trigger more than one action.
            // An intent with no type, id or friendrequest extra stops the info service.
            LogUtils.getInstance().logI("CustomMessageSend", "BaseActivity Broadcast success");
            String type = intent.getStringExtra("type");
            String id = intent.getStringExtra("id");
            String friendrequest = intent.getStringExtra("friendrequest");
            if (Tools.isEmpty(type) && Tools.isEmpty(id) && Tools.isEmpty(friendrequest)) {
                BaseActivity.stopService();
            }
            if (!Tools.isEmpty(type) && !Tools.isEmpty(id)) {
                // Only the type "group" with a non-empty id fetches group info. Any other type is
                // ignored.
                if (type.equals("group")) {
                    LogUtils.getInstance().logI("CustomMessageSend", "BaseActivity Broadcast group success");
                    //更新系统群组
                    HttpRequest httpRequest = HttpRequest.getInstance(instance);
                    httpRequest.getGroupInfo(id);
                }
            }
            if (!Tools.isEmpty(friendrequest) && friendrequest.equals("friendrequest")) {
                // setMottom runs only when the shared instance is a BaseDrawerFragmentActivity.
                // Otherwise the friend request broadcast has no effect.
                if (instance instanceof BaseDrawerFragmentActivity) {
                    ((BaseDrawerFragmentActivity) instance).setMottom();
                }
            }
        }
    }

    //获取apk展位版本值
    public int getVersionCode() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        int versionCode = 0;
        try {
            // Returns 0 if the package manager cannot find this app's own package.
            info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
