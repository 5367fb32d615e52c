/*
 * Runs as a started service that downloads an APK from the "appUrl" intent extra to external
 * storage and reports progress in a notification. When the download finishes, it launches the
 * package installer. onStartCommand must call intentData, filePath, dowloadNotificaiton and
 * dowloadFile in that order: the builder needs savePath, and the download callbacks update
 * mBuilder. The service stops itself on success, on failure or when no URL is given, and onDestroy
 * then removes the notification. Only the first start command of an instance triggers a download.
 */
package com.pelmemex.mobile.reps_mobile_android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.io.File;

/**
 * apk file download
 */
public class DownLoadService extends Service {

    /**
     * Used both as the notification id and as the PendingIntent request code, so every update
     * replaces the same notification.
     */
    private int NOTIFY_ID_THREE = 2;
    private String appUrl;
    private String savePath;
    private String apptarget;
    private Notification notification;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager manager;
    private HttpHandler<File> downhandler;
    /**
     * tag counts onCreate calls on this instance, so it stays 1, while tagnumber counts start
     * commands. They match only on the first start, so a second startService while a download runs
     * gets tagnumber 2, not 1, and only shows a toast. A new instance created after stopSelf
     * counts from zero again.
     */
    private int tag = 0;
    private int tagnumber = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tag++;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        tagnumber++;
        if (tag == tagnumber) {
            intentData(intent);
            filePath();
            dowloadNotificaiton();
            dowloadFile();
        } else {
            toastShow(R.string.download_app_loading);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * intent 数据
     *
     * @param inte
     */
    private void intentData(Intent inte) {
        // A null intent leaves appUrl null, and dowloadFile then stops the service without
        // downloading.
        appUrl = inte == null ? null : inte.getStringExtra("appUrl");
    }

    /**
     * 路劲选择
     */
    private void filePath() {
        // This file name is kept for any identity other than 20 and 30.
        String identity = "/qyx.apk";
        switch (IdentityConfig.getUserIdentity()) {
            case 20:
                identity = "/qyxteacher.apk";
                break;
            case 30:
                identity = "/qyxstudent.apk";
                break;
            default:
                break;
        }
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + identity;
    }

    private void dowloadFile() {
        // With no URL, the service stops before the builder, which already exists, is ever shown.
        if (Tools.isEmpty(appUrl)) {
            stopSelf();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            toastShow(R.string.download_app_start);
            downhandler = httpUtils.download(appUrl, savePath,
                    new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // Passing setProgress(0, 0, false) removes the progress bar from the
                            // finished notification.
                            mBuilder.setContentText(getResources().getString(R.string.download_app_finish)).setProgress(0, 0, false);
                            showNotification(true);
                            File appNewFile = responseInfo.result;
                            Intent appInstall = new Intent(Intent.ACTION_VIEW);
                            appInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appInstall.setDataAndType(Uri.fromFile(appNewFile),
                                    "application/vnd.android.package-archive");
                            startActivity(appInstall);
                            // The notification just shown is cancelled in onDestroy once this stop
                            // takes effect.
                            stopSelf();
                        }

                        // 文件下载进度
                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            // Uses total as the maximum and current as the position, so total
                            // 2000000 with current 500000 draws a quarter-full bar.
                            mBuilder.setProgress((int) total, (int) current, false);
                            // false sets FLAG_NO_CLEAR, so the user cannot swipe the notification
                            // away while the download runs.
                            showNotification(false);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // After this toast, stopSelf leads to onDestroy, which cancels the
                            // progress notification.
                            toastShow(R.string.download_app_fail);
                            stopSelf();
                        }
                    });
        }
    }

    /**
     * 下载中的通知
     */
    private void dowloadNotificaiton() {
        manager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        File mFile = new File(savePath);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(mFile),
                "application/vnd.android.package-archive");
        // Tapping the notification opens the APK path with the package-archive type.
        // FLAG_UPDATE_CURRENT replaces the data of any existing PendingIntent with the same
        // request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                NOTIFY_ID_THREE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder = new NotificationCompat.Builder(this);
        // The later setProgress(100, 0, false) overrides the first call, so the bar starts at 0 of
        // 100.
        mBuilder.setProgress(0, 100, false).setSmallIcon(R.mipmap.logo).
                setContentIntent(pendingIntent)/*点击跳转*/
                .setProgress(100, 0, false).setContentTitle(getResources().getText(R.string.app_name))
                .setAutoCancel(false).setContentText(getResources().getText(R.string.download_app_download));
    }

    /**
     * 显示通知
     */
    private void showNotification(boolean isSuccess) {
        // Rebuilds from the builder on every update, and the flags are assigned outright rather
        // than combined.
        notification = mBuilder.build();
        if (isSuccess) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        // The manager is set only in dowloadNotificaiton, so this check covers updates made before
        // it exists.
        if (manager != null) {
            manager.notify(NOTIFY_ID_THREE, notification);
        }
    }

    /**
     * toast类封装
     *
     * @param toastContent
     */
    private void toastShow(int toastContent) {
        Toast.makeText(this, toastContent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.cancel(NOTIFY_ID_THREE);
        }
    }
}
