package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassHomeWork;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.UnreadInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.MyAppListItemAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.IdentityConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.BottomMenu;
import com.pelmemex.mobile.reps_mobile_android.widget.MyCycleViewPager;
import com.pelmemex.mobile.reps_mobile_android.widget.MyCycleViewPagerInfo;
import com.pelmemex.mobile.reps_mobile_android.widget.MyCycleViewPagerSingle;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页--额外功能信息
 */
public class MyAppActivity extends BaseDrawerFragmentActivity {
    private static final String TAG = MyAppActivity.class.getSimpleName();
    private MyCycleViewPager viewPager;
    private MyAppListItemAdapter mAdapter;
    private MyAppActivity instance = null;
    private ArrayList<MyApplicationInfo> mList = new ArrayList<MyApplicationInfo>();
    private GridView mGridView;
    private RoundedImageView avator;
    private TextView school;
    private TextView schoolClass;
    private TextView tvTitle;
    private Dialog dialog;
    private UnreadInfo mUnreadInfo;
    private ImageView bindParent;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // instance must be set before addBanner and initGrid, which pass it to the banner pager,
        // the width lookup and the adapter; moving this line down would hand them null.
        instance = this;
        setContentView(R.layout.myapp_with_grid);
        addBanner();
        initView();
        initGrid();
        bindParent();
        initMenu(savedInstanceState);
        //获取地址层级的静态常量
        getAddressLevel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        avator = (RoundedImageView) findViewById(R.id.titlebar_image);
        bindParent = (ImageView) findViewById(R.id.bind_parent);
        BottomMenu menu = (BottomMenu) findViewById(R.id.bottom_menu);
        school = (TextView) findViewById(R.id.title_school);
        schoolClass = (TextView) findViewById(R.id.title_class);
        tvTitle = (TextView) findViewById(R.id.title);
        String orgnizeName = ConfigUtils.getString(getApplicationContext(), "organizeName");
        if (orgnizeName != null) {
            tvTitle.setText(orgnizeName);
        }
    }

    private void addBanner() {
        // The dimension is a float in pixels; the cast below drops the fraction, so a height of
        // 180.75 becomes 180.
        float height = getResources().getDimension(R.dimen.myapp_banner_heights);
        int width = ActivityHelper.getMetricsWidth(instance);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout ll = (LinearLayout) findViewById(R.id.myapp_banner);
        MyCycleViewPagerInfo info = new MyCycleViewPagerInfo();
        // Each banner page is a MyCycleViewPagerSingle; two identical entries use the same image
        // and the shared click listener.
        info.setInterval(1000);
        ArrayList<MyCycleViewPagerSingle> list = new ArrayList<MyCycleViewPagerSingle>();
        list.add(new MyCycleViewPagerSingle(R.mipmap.ban, null, bannerClickListener));
        list.add(new MyCycleViewPagerSingle(R.mipmap.ban, null, bannerClickListener));
        info.setInfos(list);
        viewPager = new MyCycleViewPager(instance, info, width, (int) height);
        ll.addView(viewPager, lp);
    }

    private void initGrid() {
        mGridView = (GridView) findViewById(R.id.gridview);
        // A fully transparent ColorDrawable (color 0) hides the grid's pressed and selected
        // highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mAdapter = new MyAppListItemAdapter(instance);
        mList = getAppInfos();
        mAdapter.setList(mList);
        mGridView.setAdapter(mAdapter);
        // Consumes move events so the grid itself never scrolls; taps still reach the item click
        // listener.
        mGridView.setOnTouchListener(forbidenScroll());
        mGridView.setOnItemClickListener(clickMyappItem());
    }

    private void refreshGrid() {
        // The list is rebuilt on the calling thread, which may be a network callback; only the
        // adapter update is posted to the UI thread.
        mList = getAppInfos();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setList(mList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    /**
     * 获取地址层级
     */
    private  void getAddressLevel(){
        // Fetched only while nothing is stored; once a value is saved it is reused and never
        // requested again.
        String address_level=ConfigUtils.getString(this,"address_level");
        if(TextUtils.isEmpty(address_level)){
            loadAddressLevelData();
        }
    }

    /**
     * 获取地址层级静态常量的值
     */
    private void loadAddressLevelData() {
        String url=NewNetConfig.NewApiUrl.GET_ADDRESS_LEVEL_URL;
        RequestParams params=new RequestParams();
        params.add("access_token",ConfigUtils.getString(this,"access_token"));
        params.add("code","DEPLOY_LEVEL");
        AsyncClientHelper.getIntance(getApplication()).get(url,params,new AsyNewJsonResponseHandler(this,false,url,params){

            @Override
            public void onSuccessReturn(String responsString) {
                try {
                    JSONObject obj=new JSONObject(responsString);
                    // The stored value is written only when the response has a "value" key. On a
                    // missing key or bad JSON nothing is saved, so the next onCreate asks again.
                    if(obj.has("value")){
                        String value=obj.getString("value");
                        ConfigUtils.setString(getApplicationContext(),"address_level",value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the list so badge counts that changed while the activity was stopped are shown.
        // The null check covers a restart before initGrid has run.
        if (mAdapter != null) {
            mList = getAppInfos();
            mAdapter.replaceAll(mList);
        }
    }

    @Override
    public void loadData() {
        SystemApplication app = SystemApplication.getInstance();
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("personId", app.getPersonId());
        JsonObject params = dataObject;
        AsyncClientHelper.getIntance(getApplication()).post(
                NetConfig.ApiUrl.BASE_URL + "data/notice/getunreadnotice", params,
                new AsyJsonResponseHandler(instance) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        mUnreadInfo = GsonHelper.getObjectFormStr(responsString, UnreadInfo.class);
                        // The grid is rebuilt from the unread counts kept in ConfigUtils, not from
                        // mUnreadInfo.
                        refreshGrid();
                    }

                    @Override
                    public void showFailure(String content) {
                        super.showFailure(content);
                        // The grid is still refreshed on failure, so the stored badge counts are
                        // shown either way.
                        refreshGrid();
                    }
                });
    }

    public void loadHomeWork() {
        SystemApplication app = SystemApplication.getInstance();
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("page", "1");
        dataObject.addProperty("pageSize", "10");
        JsonObject params = dataObject;
        AsyncClientHelper.getIntance(getApplication()).post(
                NetConfig.ApiUrl.BASE_URL + "data/homework/getlist", params,
                new AsyJsonResponseHandler(instance) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        ArrayList<ClassHomeWork> list = GsonHelper.getObjectListFromStr(responsString, ClassHomeWork.class);
                        if (Tools.isNotEmpty(list)) {
                        }

                    }

                    @Override
                    public void showFailure(String content) {
                    }
                });
    }

    private ArrayList<MyApplicationInfo> getAppInfos() {
        ArrayList<MyApplicationInfo> list = new ArrayList<MyApplicationInfo>();
        // One icon per entry of R.array.myappnames (the fifth is the timetable).
        int[] ids = new int[]{R.mipmap.apptb01,
                R.mipmap.edu_notice,
                R.mipmap.school_notice,
                R.mipmap.class_notice,
                R.mipmap.syllabus,
        };
        String[] names = getResources().getStringArray(R.array.myappnames);
        for (int i = 0; i < names.length; i++) {
            // Index 0 never has a badge. Indexes 1 to 3 read the education, school and class
            // notice unread counts, so the names array must keep that order.
            int num = 0;

            if (i == 1) {
                num = ConfigUtils.getInt(getApplicationContext(), "notice_edu_unread", 0);
            }

            if (i == 2) {
                num = ConfigUtils.getInt(getApplicationContext(), "notice_school_unread", 0);
            }
            if (i == 3) {
                num = ConfigUtils.getInt(getApplicationContext(), "notice_classes_unread", 0);
            }
            list.add(new MyApplicationInfo(ids[i], "", names[i], "0", null, num));
        }

        // identity defaults to "20" when unset. parseInt throws on a non-numeric stored value.
        String identity = ConfigUtils.getUserString(this, "identity", "20");
        String workrote = ConfigUtils.getString(getApplicationContext(), "workrole");

        // Identity 10 hides notice entries. Workrole "31" keeps the school notice; any other
        // workrole also drops it. Index 3 is removed before 2 so the first removal does not shift
        // the second. Both calls need the full four-entry list.
        if(Integer.parseInt(identity)==10){
            if(workrote.equals("31")){
                //隐藏班级通知
                list.remove(3);
            }else{
                //将学校通知和班级通知同时移除
                list.remove(3);
                list.remove(2);
            }
        }


        return list;
    }

    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 and 109 are the request codes passed to jumpForResult for the school and class
        // notice screens in the click listener below.
        switch (requestCode) {

            case 110://学校通知
                mList.get(0).setBargeValue("");
                mAdapter.notifyDataSetChanged();
                break;
            case 109://班级通知
                mList.get(1).setBargeValue("");
                mAdapter.notifyDataSetChanged();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private AdapterView.OnItemClickListener clickMyappItem() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mList, so mList must be the same list the adapter is showing.
                // Items are told apart by title text, so these literals must match the entries in
                // R.array.myappnames exactly.
                String selectedName = mList.get(position).getTitle();
                //校园资讯
                if (selectedName.equals("校园资讯")) {
                    ActivityHelper.jumpToActivity(instance,
                            NewsActivity.class, 1);

                }//工作动态：无操作
                else if (selectedName.equals("工作动态")) {

                } else if (selectedName.equals("办事指南")) {//办事指南：无操作
                } else if (selectedName.equals("教育局通知")) {
                    // The education notice screen opens only when an organizeId is stored;
                    // otherwise a toast explains why.
                    if (!Tools.isEmpty(ConfigUtils.getString(getApplicationContext(), "organizeId"))) {
                        ActivityHelper.jumpToActivity(instance, EduNoticeActivity.class, 1);
                    } else {
                        showLog(R.string.eduinfo_notice_toast);
                    }

                } else if (selectedName.equals("学校通知")) {
                    String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
                    // With no stored identity the tap does nothing. A non-numeric identity makes
                    // parseInt throw.
                    if (!Tools.isEmpty(identity)) {
                        switch (Integer.parseInt(identity)) {
                            // Identity 40 needs an organizeId; every other identity needs a
                            // school_id.
                            case 40:
                                if (!Tools.isEmpty(ConfigUtils.getString(getApplicationContext(), "organizeId"))) {
                                    ActivityHelper.jumpForResult(instance, SchoolNoticeActivity2.class, 110, 1);
                                } else {
                                    showLog(R.string.schoolinfo_notice_toast);
                                }
                                break;
                            default:
                                if (!Tools.isEmpty(ConfigUtils.getString(getApplicationContext(), "school_id"))) {
                                    ActivityHelper.jumpForResult(instance, SchoolNoticeActivity2.class, 110, 1);
                                } else {
                                    showLog(R.string.schoolinfo_notice_toast);
                                }
                                break;
                        }
                    }
                } else if (selectedName.equals("班级通知")) {
                    String identity = ConfigUtils.getUserString(getApplicationContext(), "identity");
                    if (!Tools.isEmpty(identity)) {
                        switch (Integer.parseInt(identity)) {
                            case 40:
                                //家长有孩子才可选班级
                                if (SystemApplication.getInstance().getChildList() != null && SystemApplication.getInstance().getChildList().size() > 0) {
                                    ActivityHelper.jumpForResult(instance, ClassNoticeActivity2.class, 109, 1);
                                } else {
                                    dialog();
                                }
                                break;
                            default:
                                // Identities other than 40 need a stored school_class_id to open
                                // class notices.
                                if (!Tools.isEmpty(ConfigUtils.getString(getApplicationContext(), "school_class_id"))) {
                                    ActivityHelper.jumpForResult(instance, ClassNoticeActivity2.class, 109, 1);
                                } else {
                                    showLog(R.string.classinfo_notice_toast);
                                }
                                break;
                        }
                    }
                }
            }
        };
    }


    private void dialog() {
        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.tip));
        entity.setContent(getResources().getString(R.string.no_bindchild_info));
        // The callback reads the dialog field when it is clicked. By then it holds the dialog
        // created just below, and a later call replaces it.
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = DialogUtils.initTipsDialog(instance, entity);
        dialog.show();
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_image:
                result.openDrawer();
                break;
            case R.id.chat_go_chat_btn://发起会话
                ActivityHelper.jump(instance, ChatAddressActivity.class, 0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner switching is started here and stopped in onPause, so it only runs while the
        // activity is in the foreground.
        viewPager.startSwitchImage();
        if (IdentityConfig.MYAPP_ACTIVITY_REFRESH) {
            // The shared flag is cleared before rebuilding, so one request causes exactly one
            // initMenu. The rebuild uses the Bundle kept from onCreate.
            IdentityConfig.MYAPP_ACTIVITY_REFRESH = false;
            initMenu(savedInstanceState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewPager.stopSwitchImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
