/*
 * Shows a paged list of homework fetched from the server. Teacher accounts get an add icon that
 * opens the send screen, and the creator of a row can edit or delete it. loadData posts the next
 * page number with a page size of 20, appends the results to mList and pushes the whole list into
 * the QuickAdapter, so mList and mCurrentEnd together hold the paging state. Edits and sends come
 * back through onActivityResult, which clears that state and reloads page one. Deletion goes
 * through a confirmation dialog, then a server call, and only then removes the row locally.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassHomeWork;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DateHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeWorkActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = HomeWorkActivity.class.getSimpleName();
    protected QuickAdapter<ClassHomeWork> mAdapter;
    private XListView mListView;
    private ArrayList<ClassHomeWork> mList = new ArrayList<>();
    private Handler handler;
    /**
     * Next page number to request. It starts at 1 and advances only after a page returns at least
     * one row, so an empty or failed load asks for the same page again next time.
     */
    private int mCurrentEnd = 1;

    /**
     * Confirmation dialog for a pending delete, kept in a field so the confirm callback and
     * onDestroy can dismiss it.
     */
    Dialog mDialog;

    /**
     * Lazily built map from a subject name to its index in R.array.subject; see getSubjectRid.
     */
    private HashMap<String, Integer> courseRidMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework);

        String currentType = ConfigUtils.getString(getApplicationContext(), "account_type", "学生");

        // Only a teacher account type gets the add icon on the right of the title bar. The
        // comparison ignores case, and the type defaults to the student value when account_type is
        // unset.
        if (currentType.equalsIgnoreCase("教师")) {
            TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
            titleBar.setRightSrc(R.mipmap.icon_add);
        }

        mListView = (XListView) findViewById(R.id.listview_homework);


        if (mAdapter == null) {
            // The creator check compares against this user id, read once when the adapter is
            // built.
            final String currentUserId = SystemApplication.getInstance().getUserId_2();
            mAdapter = new QuickAdapter<ClassHomeWork>(getInstance(), R.layout.homework_row, mList) {
                @Override
                public void convert(BaseAdapterHelper helper, ClassHomeWork item) {
                    // A blank limit date falls back to today's date from DateHelper instead of an
                    // empty field.
                    helper.setText(R.id.homework_row_title, item.getCourse())
                            .setText(R.id.homework_row_content, item.getContent())
                            .setText(R.id.homework_row_limitedate, Tools.isEmpty(item.getLimitedDate()) ? DateHelper.formatCurrentDateStr() : DateHelper.formatPartDateString(item.getLimitedDate()))
                            .setText(R.id.homework_row_time, DateHelper.formatDateString(item.getCreateTime()));

                    helper.setRoundImageRid(R.id.homework_row_avator,
                            getSubjectRid(item.getCourse()), R.mipmap.icon_chinese, 4);

                    // Edit and delete controls appear only on rows whose creator id matches the
                    // current user, ignoring case. Both branches set visibility because ListView
                    // reuses row views, so a row could otherwise keep the controls of a previously
                    // bound item.
                    if (!Tools.isEmpty(item.getCreatorId()) && item.getCreatorId().equalsIgnoreCase(currentUserId)) {
                        helper.setVisible(R.id.homework_row_devider,true);
                        helper.setVisible(R.id.homework_row_update,true);
                        helper.setVisible(R.id.homework_row_delete,true);
                        helper.setOnClickListener(R.id.homework_row_update,new ButtonClilkListener(BaseActivity.getInstance(),item));
                        helper.setOnClickListener(R.id.homework_row_delete,new ButtonClilkListener(BaseActivity.getInstance(),item));
                    }else{
                        helper.setVisible(R.id.homework_row_devider,false);
                        helper.setVisible(R.id.homework_row_update,false);
                        helper.setVisible(R.id.homework_row_delete,false);
                    }
                }
            };
        }

        mListView.setAdapter(mAdapter);

        handler = new Handler();
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // Paging is reset before the first load so it requests page 1.
        mCurrentEnd = 1;

        loadData();
    }

    @Override
    public void goBack() {
        ActivityHelper.jumpActivity(getInstance(),MyAppActivity.class,2);
    }

    // 获取作业列表
    @Override
    public void loadData() {
        SystemApplication.getInstance();

        JsonObject pJsonObject = new JsonObject();
        // A full page of 20 rows is the signal that another page may exist.
        pJsonObject.addProperty("page", mCurrentEnd);
        pJsonObject.addProperty("pageSize", 20);

        AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/homework/getlist", pJsonObject, new AsyJsonResponseHandler(getApplication()) {
            @Override
            public void onSuccessReturn(String responsString) {
                ArrayList<ClassHomeWork> resultList = GsonHelper.getObjectListFromStr(responsString, ClassHomeWork.class);
                if (Tools.isNotEmpty(resultList)) {

                    // Results are appended, so a caller that wants a fresh list must first clear
                    // mList and reset mCurrentEnd, as onActivityResult does.
                    mList.addAll(resultList);
                    mAdapter.replaceAll(mList);
                    mCurrentEnd++;
                    // Example: a response of 20 rows enables load-more; a response of 7 rows
                    // disables it because that was the last page.
                    mListView.setPullLoadEnable(resultList.size() == 20);
                } else {
                    mListView.setPullLoadEnable(false);
                }
                // Ends the refresh indicator on success here, and on failure in showFailure.
                mListView.stopRefresh();
            }

            @Override
            public void showFailure(String content) {
                super.showFailure(content);
                mListView.stopRefresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 112 or 102 from a child screen empties the list and restarts paging at
        // page 1. Without the clear, loadData would append copies of rows already shown.
        if(resultCode == 112||resultCode == 102) {
            mList.clear();
            mCurrentEnd = 1;
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only hides the indicator after one second; it does not reload data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Requests page mCurrentEnd. The footer spinner is stopped after one second whether or not
        // the response has arrived.
        loadData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right:
                // Opens the send screen with request code 111; its result returns through
                // onActivityResult.
                ActivityHelper.jumpForResult(getInstance(),SendHomeworkActivity.class,111,1);
                break;
            case R.id.titlebar_left:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Confirming calls doDelete and then dismisses through mDialog. That field is read at click
     * time, and it is assigned below before the dialog is shown.
     */
    private void beforeDelete(final ClassHomeWork uFriendLink){
        DialogEntity entity = new DialogEntity();
        entity.setTitle("删除作业");
        entity.setContent("确定要删除作业吗？");

        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(uFriendLink);
                mDialog.dismiss();
            }
        });

        mDialog = DialogUtils.initConfirmDialog(getInstance(), entity);
        mDialog.show();
    }

    /**
     * Posts the homework id to the delete endpoint and removes the item from mList only after the
     * server reports success, so a failed delete leaves the row in place.
     */
    private void doDelete(final ClassHomeWork uFriendLink){
        JsonObject reqJson = new JsonObject();
        reqJson.addProperty("id",uFriendLink.getId());

        AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/homework/delete", reqJson, new AsyJsonResponseHandler(getApplication(),false, false) {
            @Override
            public void onSuccessReturn(String responsString) {
                mList.remove(uFriendLink);
                mAdapter.replaceAll(mList);
            }
        });
    }

    /**
     * Per-row listener bound to one homework item. Delete asks for confirmation first. Update
     * opens UpdateHomeWorkActivity with the item under homework_info and request code 112.
     */
    class ButtonClilkListener implements View.OnClickListener{
        private ClassHomeWork classHomeWork;
        private Context mContext;

        public ButtonClilkListener(Context context,ClassHomeWork homeWork){
            classHomeWork = homeWork;
            mContext = context;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.homework_row_delete:
                    beforeDelete(classHomeWork);
                    break;
                case R.id.homework_row_update:
                    ActivityHelper.jumpForResultWithObj(BaseActivity.getInstance(),UpdateHomeWorkActivity.class,"homework_info",classHomeWork,112,1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open delete dialog so it is not left attached to the destroyed activity's
        // window.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Maps a course name to an icon: the name's index in R.array.subject picks the entry at the
     * same index in subjectImg. For example, the name at index 2 gets icon_english and the name at
     * index 9 gets icon_mathemetics. Names not in the array, including null, get icon_chinese.
     */
    private int getSubjectRid(String subject){
        int[] subjectImg = new int[]{R.mipmap.icon_chinese,R.mipmap.icon_mathemetics,R.mipmap.icon_english,R.mipmap.icon_physics,R.mipmap.icon_chemistry,R.mipmap.icon_biology,
                R.mipmap.icon_geography,R.mipmap.icon_history,R.mipmap.icon_politics,R.mipmap.icon_mathemetics,R.mipmap.icon_english,R.mipmap.icon_physics};

        // The map is built once per activity from the string resource; a name listed twice keeps
        // its last index.
        if(null == courseRidMap){
            courseRidMap = new HashMap<>();

            String[] subjects = getResources().getStringArray(R.array.subject);

            for(int i=0;i<subjects.length ; i++ ){
                String subjectStr = subjects[i];

                courseRidMap.put(subjectStr,i);
            }
        }

        return courseRidMap.containsKey(subject)?subjectImg[courseRidMap.get(subject)]:R.mipmap.icon_chinese;
    }

}
