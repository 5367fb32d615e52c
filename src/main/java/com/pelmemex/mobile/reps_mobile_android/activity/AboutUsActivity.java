/*
 * Shows the installed app's version and a square logo, and checks a server for a newer build.
 * Tapping the update row queries the version endpoint and compares the server's version code with
 * the installed one, which leads either to a confirm dialog or to a latest-version tip. Confirming
 * builds a progress dialog and downloads the APK to external storage. The file is installed only
 * if its package name and signatures match this app. Fields such as update_url, update_num and
 * versionCode are filled by earlier steps and read by later ones, so checkUpdate must finish
 * before progressDialog and downloadApk run.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.VersionInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.CommonProgressDialog;

import java.io.File;
import java.util.Arrays;

/**
 *  关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlUpdate;
    private TextView tvName;
    /**
     * Points at this activity so that anonymous callbacks and listener registration can refer to
     * it; it is set first thing in onCreate.
     */
    private AboutUsActivity instance;
    private TextView versionNumber;
    private String versionName;
    private String update_url;
    /**
     * Installed version code read in onCreate; it stays 0 if the package lookup fails, and it is
     * the baseline the server's code is compared with.
     */
    private int versionCode;
    private Dialog dialog;
    private Dialog updatedialog;
    private CommonProgressDialog commonProgressDialog;
    private HttpHandler<File> handlers;
    /**
     * Server-reported version code; an update is offered only when it is strictly greater than
     * versionCode.
     */
    private int serviceVersionCode;
    private ImageView logo;
    /**
     * Server's version string, shown in the label only after a downloaded package passes
     * verification.
     */
    private String update_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.about_us);
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            versionCode = packInfo.versionCode;
            versionName=packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionNumber = (TextView) findViewById(R.id.version_num);

        versionNumber.setText("版本 "+versionName+"版本");
        logo = (ImageView) findViewById(R.id.iv_logo);
        tvName = (TextView) findViewById(R.id.tv_name);
        WindowManager wm = (WindowManager) instance.getSystemService(instance.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width and height both come from widthPixels, so the logo is square: a 1080 px wide
        // screen gives a 270 by 270 logo.
        int width = dm.widthPixels  / 4;
        int height = dm.widthPixels / 4;
        ViewGroup.LayoutParams layoutparams = logo.getLayoutParams();
        layoutparams.width = width;
        layoutparams.height = height;
        logo.setLayoutParams(layoutparams);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlUpdate.setOnClickListener(this);

        tvName.setOnClickListener(instance);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //点击名字发送自定义的 Intent
            case R.id.tv_name:
                Intent intent = new Intent("com.mytest", Uri.parse("file://sample.example"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                break;
            case R.id.rl_update:
                // The toast appears before the request because the check completes asynchronously
                // in the response handler.
                Toast.makeText(this, "正在检查更新...", Toast.LENGTH_SHORT).show();
                checkUpdate();
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        String url = NewNetConfig.NewApiUrl.NEW_VERSION;
        RequestParams params = new RequestParams();
        params.add("adapterSystem", "Android");
        params.add("code", "RRT");
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                // An empty reply is handled like an up-to-date one. With installed code 10, a
                // server code of 12 opens the update dialog, while 10 or lower opens the tip
                // dialog.
                if (!Tools.isEmpty(responsString)) {
                    VersionInfo versionInfo = GsonHelper.getObjectFormStr(responsString, VersionInfo.class);
                    update_url = versionInfo.getUrl();
                    update_num = versionInfo.getVersionNo();
                    serviceVersionCode = versionInfo.getVersionCode();
                    if (serviceVersionCode > versionCode) {
                        showUpdateDialog();
                    } else {
                        showPromptDialog();
                    }
                } else {
                    showPromptDialog();
                }
            }
        });
    }

    /**
     * dialog弹窗
     */
    private void showUpdateDialog(){
        DialogEntity dialogEntity =  new DialogEntity();
        dialogEntity.setTitle(getResources().getString(R.string.check_update));
        dialogEntity.setContent(getResources().getString(R.string.version_update_hint));
        dialogEntity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updatedialog is assigned before show() is called, so the field is already set
                // when this click runs.
                updatedialog.dismiss();
                progressDialog();
            }
        });
        dialogEntity.setCancelCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedialog.dismiss();
            }
        });
        updatedialog = DialogUtils.initConfirmDialog(this, dialogEntity);
        updatedialog.show();
    }


    /**
     * 显示进度框
     */
    private void progressDialog() {
        commonProgressDialog = new CommonProgressDialog(BaseActivity.getInstance(), R.style.dialog);
        commonProgressDialog.setProgressStyle(1);
        // Not cancelable, so only the loading, success and failure callbacks close the dialog.
        commonProgressDialog.setCancelable(false);
        commonProgressDialog.setMessage(getResources().getString(R.string.update_loading));
        // The URL must be non-empty and end exactly in ".apk": a URL ending in "/app.apk" passes,
        // but one ending in "/app.apk?x=1" fails and only a toast is shown.
        if(!Tools.isEmpty(update_url) && update_url.endsWith(".apk")){//url不为空且是.apk文件
            downloadApk();
        }else{
            Toast.makeText(instance, "下载安装包失败，下载地址为空或者错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadApk() {
        HttpUtils httpUtils = new HttpUtils();
        if(Tools.isEmpty(update_url)){
            showLog("下载apk的url不能为空");
        }else{
            commonProgressDialog.show();
            // Every download writes to the same fixed file at the root of external storage,
            // replacing the previous one.
            final String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rrt.apk";
            handlers = httpUtils.download(update_url,target, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    final File result = responseInfo.result;
                    // A missing file or one that fails the package and signature check is deleted,
                    // and the dialog is closed, so nothing is installed.
                    if (result == null || !isSignedLikeThisApp(result)) {
                        if (result != null) {
                            result.delete();
                        }
                        commonProgressDialog.dismiss();
                        Toast.makeText(AboutUsActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (update_num!=null){
                        versionNumber.setText("版本"+update_num+"版本");
                    }
                    // ACTION_VIEW with the package-archive MIME type hands the verified file to
                    // the system installer. The process is then killed right after startActivity
                    // returns.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                    startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // The byte counts are cast to int for the dialog, which closes as soon as the
                    // current count equals the total.
                    commonProgressDialog.setMax((int) total);
                    commonProgressDialog.setProgress((int) current);
                    if (total == current) {
                        commonProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the download is not retried; the user must tap the update row
                    // again.
                    Toast.makeText(AboutUsActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    commonProgressDialog.dismiss();
                }

            });
        }

    }

    /**
     * 安装包的包名和签名须与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // Reads the downloaded archive's own package info with signatures. A null result, no
        // signatures, or a package name different from this app's rejects it before the installed
        // signatures are fetched.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures in the same order, each equal
            // to its counterpart.
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 提示当前已是最新版本
     */
    private void showPromptDialog() {
        // Returns early while a tip dialog is still showing, so repeated checks do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()){
            return;
        }else{
            DialogEntity dialogEntity =  new DialogEntity();
            dialogEntity.setTitle("提示");
            dialogEntity.setContent("当前版本是最新版本，无需更新");
            dialogEntity.setConfirmCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog field is assigned before show(), so it refers to this same dialog
                    // when the button is clicked.
                    dialog.dismiss();
                }
            });
            dialog = DialogUtils.initTipsDialog(instance, dialogEntity);
            dialog.show();
        }
    }


    @Override
    public void goBack() {
        Intent mIntent = new Intent();
        // Returns result code 106 with an empty intent to the activity that started this one.
        setResult(106, mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
