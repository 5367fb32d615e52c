/*
 * Shows the account's stored phone number in masked form and lets the user either open
 * BindPhoneActivity to change it or, after a confirmation dialog, unbind it. The unbind request is
 * a GET carrying the stored access token and phone. When the server's message equals the expected
 * unbind-success text, the stored phone is cleared and BindPhoneNoteActivity opens with tag 2. The
 * server message is passed to showLog in both cases.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UpdatePass;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

public class UnBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private TextView alreadyPhone;
    private Button buttonUnbind, changePhone;
    private UnBindPhoneActivity instance;
    private TextView unbindHint;
    /**
     * token and phone are read once in initData from ConfigUtils and reused by the unbind request;
     * showPhone is only the masked display text.
     */
    private String token, phone, showPhone;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.unbind_phone_view);

        initview();

        initData();

    }

    private void initview() {
        alreadyPhone = (TextView) findViewById(R.id.already_bind_phone);
        buttonUnbind = (Button) findViewById(R.id.button_unbind_phone);
        changePhone = (Button) findViewById(R.id.bind_phone_change);
        unbindHint = (TextView) findViewById(R.id.unbind_hint);

        changePhone.setOnClickListener(instance);
        buttonUnbind.setOnClickListener(instance);

    }

    private void initData() {

        token = ConfigUtils.getString(getApplicationContext(), "access_token");
        phone = ConfigUtils.getString(getApplicationContext(), "phone");

        if (!Tools.isEmpty(phone)) {
            // Keeps the first three characters and everything from the eighth onward, masking the
            // four in between: 12345678901 becomes 123****8901. The phone must be at least seven
            // characters long for both substrings to be valid. An empty phone leaves showPhone
            // null and the label blank.
            showPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        alreadyPhone.setText(showPhone);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_unbind_phone:
                showDialog();
                break;
            case R.id.bind_phone_change:
                ActivityHelper.jump(instance, BindPhoneActivity.class, 1);
                break;
        }

    }

    private void showDialog() {

        DialogEntity entity = new DialogEntity();
        entity.setTitle(getResources().getString(R.string.unbind_phone));
        entity.setContent(getResources().getString(R.string.unbind_phone_hint));
        entity.setConfirmCallback(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog field was set in showDialog before show, so this dismisses the
                // clicked dialog; the request starts only after confirmation.
                dialog.dismiss();

                changePhone();
            }
        });

        dialog = DialogUtils.initConfirmDialog(instance, entity);
        dialog.show();

    }


    private void changePhone() {

        final String url = NewNetConfig.NewApiUrl.UNBIND_PHONE;

        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("phone", phone);

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {

                UpdatePass info = GsonHelper.getObjectFormStr(responsString, UpdatePass.class);

                // Success is detected by an exact match on the message text, so any other message
                // leaves the stored phone untouched and no screen is opened.
                if (info.getMessage().equals("解除绑定成功")) {
                    ConfigUtils.setString(UnBindPhoneActivity.this.getApplicationContext(), "phone", "");
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 2);//解绑成功
                    ActivityHelper.jumpWithBundle(UnBindPhoneActivity.this.instance, BindPhoneNoteActivity.class, bundle, 1);
                }

                // Runs for both outcomes, so the user sees the server's message whether or not the
                // unbind went through.
                UnBindPhoneActivity.this.showLog(info.getMessage());


            }

        });

    }

    @Override
    public void goBack() {
        super.goBack();
        finish();
    }
}
