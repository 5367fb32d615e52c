/*
 * Shows a grid of feature tiles for the signed-in user and routes a tap to a screen, an installed
 * companion app or a download. onActivityCreated reads the stored identity, binds the grid and
 * fills it through getAppInfo. getAppInfo builds mList from the rows of ApplyUtils.applyNum and
 * hands that same list to the adapter, so a tapped position indexes mList directly. Taps dispatch
 * on each entry's sort value. The OA and homework tiles look up installed packages with
 * findPlugins, then either launch the app or fall back to a browser link, or to a version request
 * followed by DownLoadService.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment.functionfragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CheckHomeworkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildHomeWorkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassDoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassSafetyActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.DoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyResourceActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NotificationCenterActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ScheduleActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SchoolSafetyActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.StatisticalAnalysisActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.WagesActivity;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.PluginBean;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.VersionInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyApplyGridViewAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.apply.MyApplyInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ApplyUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.service.DownLoadService;

import java.util.ArrayList;
import java.util.List;

/**
 * State is shared between steps through fields: dialog holds whichever tip dialog was shown last,
 * downloadDialog holds the download prompt, and plugins holds the latest findPlugins result.
 */
public class ApplyFragment extends FunctionBaseFragment {
    private String TAG = "ApplyFragment";
    private String LOGKEY = "ApplyFragmentLogUtils";
    private ArrayList<MyApplyInfo> mList;
    private ArrayList<PluginBean> plugins;
    private CustomBaseActivity instance;
    private MyApplyGridViewAdapter mAdapter;
    private Dialog dialog;
    private TextView changeText;
    private String workrote;
    private ImageView changeLogo;
    private Dialog downloadDialog;
    private VersionInfo versionInfo;
    private String type;

    /**
     * Initial, empty backing list given to the adapter; getAppInfo later swaps in mList through
     * replaceValue.
     */
    private ArrayList<MyApplyInfo> listdata = new ArrayList<MyApplyInfo>();
    private GridView mGridView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // Layout resource handed to the base fragment; it must contain the gridview_apply,
        // change_child and change_logo views looked up in initGridView.
        return R.layout.apply;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast assumes the host activity extends CustomBaseActivity; any other host throws
        // ClassCastException.
        instance = (CustomBaseActivity) getActivity();
        type = ConfigUtils.getUserString(instance.getApplicationContext(), "identity");
        workrote = ConfigUtils.getString(instance.getApplicationContext(), "workrole");
        // Views are bound and the grid is filled before the base class's onActivityCreated runs.
        initGridView();
        super.onActivityCreated(savedInstanceState);
    }


    private void initGridView() {
        mGridView = (GridView) view.findViewById(R.id.gridview_apply);
        changeText = (TextView) view.findViewById(R.id.change_child);
        changeLogo = (ImageView) view.findViewById(R.id.change_logo);
        // A fully transparent selector drawable hides the default press highlight on grid items.
        mGridView.setSelector(new ColorDrawable(0));
        mAdapter = new MyApplyGridViewAdapter(instance, listdata);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(clickMyapplyItem());
        // The adapter must already exist when adapterData runs, so that getAppInfo can push the
        // built list into it.
        adapterData();
    }

    public void adapterData() {

        getAppInfo();

    }

    private void getAppInfo() {
        mList = new ArrayList<MyApplyInfo>();
        // Each row is read as three ints: columns 0 and 2 go to MyApplyInfo unchanged, and column
        // 1 is a string resource id resolved to the tile label.
        final int[][] applyshow = ApplyUtils.applyNum();
        int identity = IdentityConfig.getUserIdentity();
        for (int i = 0; i < applyshow.length; i++) {

            // Only the badge count differs by identity; every branch adds exactly one entry per
            // row, so mList has applyshow.length entries in row order.
            switch (identity) {
                //家长
                case 10:
                    mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "", applyshow[i][2], 0));
                    break;
                case 30:
                    // For identity 30, rows whose third column is 6 or 12 carry the stored
                    // homework_notice_number as their count; for example, rows with 6, 3 and 12
                    // get counts N, 0 and N.
                    int homeworkNumber = ConfigUtils.getInt(instance, "homework_notice_number");
                    if (applyshow[i][2] == 6) {
                        mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "", applyshow[i][2], homeworkNumber));
                    } else if (applyshow[i][2] == 12) {
                        mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "", applyshow[i][2], homeworkNumber));
                    } else {
                        mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "", applyshow[i][2], 0));
                    }

                    break;
                default:
                    // Any identity other than 10 and 30 shows the stored doorguard_number only on
                    // rows whose third column is 12.
                    int doorguardnumber = ConfigUtils.getInt(instance, "doorguard_number");
                    if (applyshow[i][2] == 12) {
                        mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "", applyshow[i][2], doorguardnumber));
                    } else {
                        mList.add(new MyApplyInfo(applyshow[i][0], "", getResources().getString(applyshow[i][1]), "", applyshow[i][2], 0));
                    }
                    break;
            }


        }

        // The adapter is only created in initGridView, hence the guard; once it exists, the grid
        // shows the new mList.
        if (mAdapter != null) {
            mAdapter.replaceValue(mList);
        }
    }

    private AdapterView.OnItemClickListener clickMyapplyItem() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mList, which is the list last given to the
                // adapter, so both must keep the same order.
                if (mList != null) {
                    // school_class_id is read on each tap and gates tiles 6 and 7: an empty value
                    // shows the class tip instead of opening homework.
                    String classIds = ConfigUtils.getString(getActivity().getApplicationContext(), "school_class_id");
                    MyApplyInfo info = mList.get(position);
                    switch (info.getSort()) {
                        case 0:
                            ActivityHelper.jumpToActivity(instance, WagesActivity.class, 1);
                            break;
                        case 1:
                            ActivityHelper.jumpToActivity(instance, MyResourceActivity.class, 1);
                            break;
                        case 2:
                            ActivityHelper.jumpToActivity(instance, MyResourceActivity.class, 1);
                            break;
                        case 3:
                            ActivityHelper.jumpToActivity(instance, ScheduleActivity.class, 1);
                            break;
                        case 4:
                            ActivityHelper.jumpToActivity(instance, StatisticalAnalysisActivity.class, 1);
                            break;
                        case 5:
                            // Tile 5 needs at least one child in the application's child list; a
                            // null or empty list shows the no-child tip.
                            if (SystemApplication.getInstance().getChildList() != null && SystemApplication.getInstance().getChildList().size() > 0) {
                                ActivityHelper.jumpToActivity(instance, ChildHomeWorkActivity.class, 1);
                            } else {
                                dialog();
                            }
                            break;
                        case 6:
                            if (Tools.isEmpty(classIds)) {
                                classdialog();
                            } else {
                                ActivityHelper.jumpToActivity(instance, CheckHomeworkActivity.class, 1);
                            }
                            break;
                        case 7:
                            if (Tools.isEmpty(classIds)) {
                                classdialog();
                            } else {
                                homeworkApp();
                            }
                            break;
                        case 9:
                            oaStart();
                            break;
                        case 10:
                            //门卫管理
                            String identity = ConfigUtils.getUserString(getActivity().getApplicationContext(), "identity");
                            // Door-guard routing needs identity to be an integer string, since
                            // parseInt throws otherwise; 10 opens the general screen, 20 opens the
                            // class screen only for a head teacher, and other values do nothing.
                            switch (Integer.parseInt(identity)) {
                                case 10:
                                    ActivityHelper.jumpToActivity(instance, DoorGuardActivity.class, 1);
                                    break;
                                case 20:
                                    if (IdentityConfig.identityType == IdentityConfig.IdentityType.IDENTITY_TEACHER_HEADER) {
                                        ActivityHelper.jumpToActivity(instance, ClassDoorGuardActivity.class, 1);

                                    } else {
                                        ActivityHelper.jumpToActivity(instance, DoorGuardActivity.class, 1);

                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 11:
                            String workrote = ConfigUtils.getString(SystemApplication.getInstance(), "workrole");
                            if (!Tools.isEmpty(workrote)) {
                                // Workrole 23 opens the school-wide safety screen and any other
                                // number opens the class screen; an empty value also falls back to
                                // the school screen, while a non-numeric one makes parseInt throw.
                                if (Integer.parseInt(workrote) == 23) {
                                    ActivityHelper.jumpToActivity(instance, SchoolSafetyActivity.class, 1);
                                } else {
                                    ActivityHelper.jumpToActivity(instance, ClassSafetyActivity.class, 1);
                                }
                            } else {
                                ActivityHelper.jumpToActivity(instance, SchoolSafetyActivity.class, 1);
                            }
                            break;
                        case 12:
                            ActivityHelper.jumpToActivity(instance, NotificationCenterActivity.class, 1);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    private void dialog() {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.tip));
        entity.setContent(getResources().getString(R.string.no_bindchild_info_hoemwork));
        // The confirm callback reads the shared dialog field at click time, so it dismisses the
        // dialog assigned below.
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = DialogUtils.initTipsDialog(instance, entity);
        dialog.show();
    }

    /**
     * Same tip layout as dialog() but with the class message; both reuse the dialog field, so only
     * the most recent one is reachable through it.
     */
    private void classdialog() {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.tip));
        entity.setContent(getResources().getString(R.string.no_bindchild_info_class));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog = DialogUtils.initTipsDialog(instance, entity);
        dialog.show();
    }

    private void oaStart() {
        String packagename = getResources().getString(R.string.oa_packagename);
        List<PluginBean> listpack = findPlugins(packagename);
        // The app is launched only when findPlugins returns exactly one entry with the OA package
        // name; otherwise a hint is shown and the package link is opened with ACTION_VIEW, which
        // hands it to whatever app handles the URL.
        if (listpack.size() == 1 && listpack.get(0).getPakageName().equals(packagename)) {
            Intent intent = instance.getPackageManager().getLaunchIntentForPackage(packagename);
            // NEW_TASK together with CLEAR_TASK starts the OA app in a fresh task, clearing any
            // activities already in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            instance.showLog(R.string.oa_meeage_hint);
            String OA_URL = "http://emobile.weaver.com.cn/android/EMobile6.5.8.apk";
            Uri uri = Uri.parse(OA_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    private void homeworkApp() {
        String type = ConfigUtils.getUserString(instance.getApplicationContext(), "identity");
        String pack = "";
        // Identity 20 selects the teacher package and 30 the student package; any other identity,
        // or a config that yields an empty name, ends at the not-ready toast.
        if (type.equals("20")) {
            pack = VersionConfig.teacherPackageConfig();
        } else if (type.equals("30")) {
            pack = VersionConfig.studentPackageConfig();
        }
        if (Tools.isEmpty(pack)) {
            Toast.makeText(instance,"题库作业正在调试准备上线中。。。",Toast.LENGTH_SHORT).show();
        } else {
            List<PluginBean> listpack = findPlugins(pack);
            if (listpack.size() == 1 && listpack.get(0).getPakageName().equals(pack)) {
                Intent intent = instance.getPackageManager().getLaunchIntentForPackage(pack);
                // The companion app receives the stored access token, login name and refresh token
                // as extras under these exact keys, so it must read them with the same spelling.
                Bundle bundle = new Bundle();
                bundle.putString("ACCESS_TOKEN", ConfigUtils.getString(instance.getApplicationContext(), "access_token"));
                bundle.putString("LOING_NAME", ConfigUtils.getString(instance.getApplicationContext(), "login_name"));
                bundle.putString("REFRESH_TOKEN", ConfigUtils.getString(instance.getApplicationContext(), "refresh_token"));
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else {
                // A missing package leads to the confirm prompt, which requests download
                // information, rather than opening a link directly.
                DownloadDialog();

            }
        }
    }

    /**
     * 调用应用下载对话框
     */
    private void DownloadDialog() {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.download_app_dialog_title));
        entity.setContent(getResources().getString(R.string.download_app_dialog_content));
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is closed before differApp starts the asynchronous version request.
                downloadDialog.dismiss();
                differApp();
            }
        });
        downloadDialog = DialogUtils.initConfirmDialog(instance, entity);
        downloadDialog.show();
    }

    /**
     * 根据应用类型获取应用下载信息
     */
    private void differApp() {
        String appName = "";
        // Identity 20 maps to the teacher app code and 30 to the student code; other identities
        // keep an empty code, which is still sent.
        switch (IdentityConfig.getUserIdentity()) {
            case 20:    //教师端
                appName = "QYX_TEACHER";
                break;
            case 30:    //学生端
                appName = "QYX_STUDENT";
                break;
        }
        downloadQuanyouxueApp(appName);
    }

    /**
     * @param appName 应用名称
     *                下载教师端或者学生端应用
     */
    private void downloadQuanyouxueApp(String appName) {
        String url = NewNetConfig.NewApiUrl.NEW_VERSION;
        RequestParams params = new RequestParams();
        // The version endpoint is queried with the platform and the app code as GET parameters.
        params.add("adapterSystem", "Android");
        params.add("code", appName);
        AsyncClientHelper.getIntance(SystemApplication.getInstance()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                if (!Tools.isEmpty(responsString)) {
                    // The response must parse into a VersionInfo whose url starts with http before
                    // a download starts; anything else shows the URL-error toast.
                    versionInfo = GsonHelper.getObjectFormStr(responsString, VersionInfo.class);
                    String appurl = versionInfo.getUrl();
                    if (!Tools.isEmpty(appurl) && appurl.startsWith("http")) {
                        downloadApp(appurl);
                    } else {
                        Toast.makeText(instance, R.string.download_app_url_errors, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty response body is treated as the app not being available yet.
                    Toast.makeText(instance,"题库作业正在调试准备上线中。。。",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // Base failure handling runs first, then the download-failed toast.
                super.onFailure();
                Toast.makeText(instance, R.string.download_app_url_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载应用
     *
     * @param appurl 下载连接
     */

    private void downloadApp(String appurl) {
        // The download itself is left to DownLoadService, which receives the URL under the appUrl
        // extra.
        Intent intent = new Intent(instance, DownLoadService.class);
        intent.putExtra("appUrl", appurl);
        instance.startService(intent);
    }

    private List<PluginBean> findPlugins(String packagename) {
        // Each call replaces the plugins field with a fresh list, so callers get only the matches
        // for this package name.
        plugins = new ArrayList<PluginBean>();
        PackageManager pm = instance.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data, so
        // such a package can count as found.
        List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo PackagePluginInfo : pkgs) {
            String packageName = PackagePluginInfo.packageName;
            // Names are compared exactly, and package names are unique, so the list normally holds
            // zero or one entry, which is what the size() == 1 checks expect.
            if (!Tools.isEmpty(packagename) && !Tools.isEmpty(packageName)) {
                if (packagename.equals(packageName)) {
                    String label = pm.getApplicationLabel(PackagePluginInfo.applicationInfo).toString();
                    PluginBean plug = new PluginBean();
                    plug.setLabel(label);
                    plug.setPakageName(packageName);
                    plugins.add(plug);
                }
            }
        }
        return plugins;
    }

    /**
     * The teardown hooks only delegate to the base fragment; no field is cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}
