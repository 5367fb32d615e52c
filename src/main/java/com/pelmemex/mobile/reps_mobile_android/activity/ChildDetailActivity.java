/*
 * Shows one child picked by the parent and lets the parent send a request to bind that child. The
 * child comes from the "kid" intent extra. The account ids of children already bound are joined
 * into one comma-separated string taken from SystemApplication's child list. Matching the shown
 * child against that string decides whether the button is greyed out with no listener or active.
 * After the server accepts the request, an in-app message goes to the child's account and a
 * confirmation dialog appears. Its OK button opens RelevanceChildActivity and closes this screen.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import java.util.List;

public class ChildDetailActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView avator;
    private TextView name;
    private TextView school;
    private TextView classes;
    private Button btnRelate;
    private TextView completeClassInfo;

    private String keywords;
    private ChildInfo childInfo;
    private List<ChildInfo> childlist;
    /**
     * Built as ids each followed by a comma, e.g. "12,7,". It stays "" when there are no bound
     * children.
     */
    private String bindchildIds = "";//已经绑定的ids，有逗号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_detail);
        if (getIntent() != null) {
            keywords = getIntent().getStringExtra("keywords");
            childInfo = (ChildInfo) getIntent().getSerializableExtra("kid");
        }
        // initbindData must run before initData, because initData reads bindchildIds to choose the
        // button state.
        initview();
        initbindData();
        initData();
    }


    private void initview() {
        avator = (RoundedImageView) findViewById(R.id.kid_avator);
        name = (TextView) findViewById(R.id.kid_name);
        school = (TextView) findViewById(R.id.kid_school);
        classes = (TextView) findViewById(R.id.kid_class);
        btnRelate = (Button) findViewById(R.id.btn_related_child);
        completeClassInfo = (TextView) findViewById(R.id.complete_class_info);
    }

    //已经绑定关系的小孩
    private void initbindData() {
        childlist = SystemApplication.getInstance().getChildList();
        StringBuilder sb = new StringBuilder();
        // A null or empty child list leaves bindchildIds at "", so no child counts as bound.
        if (childlist != null && childlist.size() > 0) {
            for (ChildInfo child : childlist) {
                sb.append(child.getAccountId()).append(",");
            }
            bindchildIds = sb.toString();
        }
    }

    private void initData() {
        if (childInfo != null) {
            name.setText(childInfo.getStudentName());
            ImageCacheManager.getInstance().getRoundTagImage(avator,
                    childInfo.getPhotoUrl(), R.mipmap.message_default);
            // A null school or class name shows the placeholder text instead. The
            // completeClassInfo prompt appears only when the class name is null.
            school.setText(childInfo.getSchoolName() == null ? "暂无" : childInfo.getSchoolName());
            classes.setText(childInfo.getClassesName() == null ? "暂无" : childInfo.getClassesName());
            completeClassInfo.setVisibility(childInfo.getClassesName() == null ? View.VISIBLE : View.GONE);

            // Wrapping both sides in commas matches whole ids only. With bindchildIds "12,7,",
            // checking id 2 tests ",2," against ",12,7,", which does not match. A plain
            // contains("2") would wrongly match 12.
            if (("," + bindchildIds).contains("," + childInfo.getAccountId() + ",")) {//已经绑定，不可以重复绑定
                btnRelate.setTextColor(getResources().getColor(R.color.default_dep3_grey_color));
                btnRelate.setBackgroundResource(R.drawable.button_corner);
                btnRelate.setText(R.string.already_releance);
            } else {
                btnRelate.setTextColor(getResources().getColor(R.color.white));
                btnRelate.setBackgroundResource(R.drawable.btn_light_blue_background);
                btnRelate.setText(R.string.releance);
                // Only an unbound child's button gets a listener, so tapping the button for an
                // already bound child does nothing.
                btnRelate.setOnClickListener(this);
            }

        }
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_related_child: //发送绑定请求
                requestBindChild();
                break;
            default:
                break;
        }
    }

    private void requestBindChild() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        // Token and person id come from stored config. Here the signed-in person is the parent.
        String personId = ConfigUtils.getString(getApplicationContext(), "person_id");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("parentId", personId);//家长ID
        // The request carries the child's student id. The later message is addressed by the
        // child's account id instead.
        params.add("studentId", childInfo.getStudentId());//学生ID
        String url = NewNetConfig.NewApiUrl.CHILD_REQUEST_BIND;
        AsyncClientHelper.getIntance(getApplication()).get(url, params,
                new AsyNewJsonResponseHandler(this, true, url, params) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        //发绑定请求后，向孩子自动发送消息，确认绑定
                        sendMessageToChild(childInfo.getAccountId());
                        //添加确认框
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(ChildDetailActivity.this);
                        View v = View.inflate(ChildDetailActivity.this, R.layout.dialog_bind_kid_confirm, null);
                        dialog.setView(v);
                        // The dialog is built from a custom layout. Only its btn_ok gets a
                        // listener here.
                        final Dialog confirmbinddialog = dialog.create();
                        confirmbinddialog.show();
                        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmbinddialog.dismiss();
                                //跳转到已关联页面
                                ActivityHelper.jumpToActivity(ChildDetailActivity.this, RelevanceChildActivity.class, 0);
                                ChildDetailActivity.this.finish();
                            }
                        });
                    }
                });
    }

    //申请绑定后，主动发消息通知子女
    private void sendMessageToChild(String targetId) {
        // Sends a custom message through SendMessageUtils with the fixed code 1006, two empty
        // strings, the child's account id as target, and fixed text.
        new SendMessageUtils().sendCustomRongCloudMessage(this, 1006,
                "", "", targetId, "绑定帐号请求");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking once it is destroyed.
        AppManager.finishActivity(this);
    }
}
