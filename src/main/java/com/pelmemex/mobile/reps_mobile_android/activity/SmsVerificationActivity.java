/*
 * Shows a verification screen whose send-code button is driven by a countdown helper that starts
 * as soon as the screen opens.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.CountDownButtonHelper;

/**
 * 短信验证码
 */

public class SmsVerificationActivity extends BaseActivity implements View.OnClickListener {
    private Button btnVerify;

    private Button btnSendCode;


    private CountDownButtonHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);

        initView();

    }

    private void initView() {
        btnVerify = (Button) findViewById(R.id.btn_verity);
        btnVerify.setOnClickListener(this);
        btnSendCode = (Button) findViewById(R.id.btn_send_code);
        btnSendCode.setOnClickListener(this);
        // The helper runs the countdown on btnSendCode with the label "重新发送". Its finish listener
        // enables the button again.
        helper = new CountDownButtonHelper(btnSendCode, "重新发送", 10, 1);
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

            @Override
            public void finish() {
                btnSendCode.setEnabled(true);
            }
        });
        helper.start();

    }

    @Override
    public void onClick(View v) {
        // Only send-code taps are handled, and each one restarts the countdown. Taps on the verify
        // button fall through to default.
        switch (v.getId()) {
            case R.id.btn_send_code:
                helper.start();
                break;
            default:
                break;
        }
    }


    @Override
    public void goBack() {
        super.goBack();
        SmsVerificationActivity.this.finish();
    }
}
