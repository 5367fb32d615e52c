/*
 * Shows a user who asked to be linked with the signed-in account and lets that request be accepted
 * or dismissed. The user's photo, name and phone come from the "user" intent extra. The "rank"
 * extra supplies the parent name and a status that decides which of two extra buttons appears.
 * Accepting sends a GET with the stored token, the signed-in person id as studentId and the shown
 * user's person id as parentId, then closes the screen on success. initView must run before the
 * other two setup steps, because both write into the views it looks up.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.User;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.RankList;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

public class ChildConfirmAssociation extends BaseActivity implements View.OnClickListener {

    private RoundedImageView ivHead;
    private TextView tvName;
    private TextView parentName;
    private TextView tvMobile;
    private Button btnRelate;
    private Button btnRelateCancel;
    private Button btnCancle;
    private Button btnRelevance;
    /**
     * Holds this activity. relevanceStatus registers it as a click listener, and onDestroy passes
     * it to AppManager.finishActivity.
     */
    private ChildConfirmAssociation instance;

    private User mUser;
    private RankList rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_confirm_association);
        // Set before intentData runs, because relevanceStatus, reached from intentData, registers
        // instance as a listener and would otherwise register null.
        instance = this;
        initView();
        intentData();
        bindData();
    }

    private void intentData() {
        rank = (RankList) getIntent().getSerializableExtra("rank");
        if (rank != null) {
            parentName.setText(rank.getName());
            // Status "0" shows btnCancle and hides btnRelevance, and "1" does the reverse. Any
            // other status leaves both buttons as the layout defines them, with no listener added
            // here.
            if (rank.getStatus().equals("0")) {
                relevanceStatus(true);
            } else if (rank.getStatus().equals("1")) {
                relevanceStatus(false);
            }
        }
    }

    private void relevanceStatus(boolean flag) {
        if (flag) {
            btnCancle.setVisibility(View.VISIBLE);
            btnRelevance.setVisibility(View.GONE);
            btnCancle.setOnClickListener(instance);
        } else {
            btnRelevance.setVisibility(View.VISIBLE);
            btnCancle.setVisibility(View.GONE);
            btnRelevance.setOnClickListener(instance);
        }
    }

    private void bindData() {
        if (getIntent() != null) {
            // mUser is read only from the "user" extra, and the lines below dereference it
            // directly.
            mUser = (User) getIntent().getSerializableExtra("user");
        }
        ImageCacheManager.getInstance().getRoundImage(ivHead, mUser.getPhotoUrl());
        tvName.setText(mUser.getName());
        tvMobile.setText(mUser.getPhone());
    }

    private void initView() {
        ivHead = (RoundedImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        parentName = (TextView) findViewById(R.id.tv_parent_name);
        btnCancle = (Button) findViewById(R.id.btn_cancle);
        btnRelevance = (Button) findViewById(R.id.btn_relevance);
        btnRelate = (Button) findViewById(R.id.btn_related);
        btnRelateCancel = (Button) findViewById(R.id.btn_related_cancel);
        // Only the accept and dismiss buttons are wired here. The two status buttons get their
        // listener in relevanceStatus.
        btnRelateCancel.setOnClickListener(this);
        btnRelate.setOnClickListener(this);
    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_related_cancel: {
                // Dismissing closes the screen without sending anything to the server.
                finish();
                break;
            }
            case R.id.btn_related: {
                acceptRequest();
                break;
            }
            default:
                break;
        }

    }

    private void acceptRequest() {
        String access_token = ConfigUtils.getString(this, "access_token");
        String studentId = ConfigUtils.getString(this, "person_id");

        RequestParams params = new RequestParams();
        params.add("access_token", access_token);
        // The signed-in person's id goes out as studentId, so this screen runs on the child's
        // account, and mUser is the parent who sent the request.
        params.add("studentId", studentId);
        params.add("parentId", mUser.getPersonId());// 家长ID
        String url = NewNetConfig.NewApiUrl.ACCEPT_REQUEST_URL;
        // The handler receives this activity, true, the URL and the params. Only the success path
        // is overridden here: it shows the accept_request text and closes the screen.
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(this, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                showLog(getResources().getString(R.string.accept_request));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's tracking once it is destroyed.
        AppManager.finishActivity(instance);
    }
}
