/*
 * Lets the signed-in user change the password. Text watchers on the old, new and repeated fields
 * each keep a non-empty flag, and changeCheck enables the submit button only while all three flags
 * are set. A submit click first checks the typed old password against the locally stored hash,
 * then checks that both new entries are equal. Only when both checks pass does it post the three
 * texts with the access token. On a status of "200" the reply message is shown with a prompt to
 * log in again and setUp is called, while goBack hands result code 106 back to the caller.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UpdatePass;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.widget.ClearEditText;
import com.pelmemex.mobile.reps_mobile_android.security.PasswordHash;

import java.util.HashMap;

/**
 * 修改密码
 */
public class UpdatePassword extends BaseActivity implements View.OnClickListener {

    private String TAG="UpdatePassword";

    private int logo = 0;
    private Button submit;
    private String oldWritePass, newPass, newPassAgain;
    private TextView tvError;
    /**
     * Points at this activity. It is the click listener for every view and the context given to
     * the response handler.
     */
    private UpdatePassword instance;
    private ClearEditText etOld, etNew, etNewAgain;
    private String oldPassword;
    /**
     * True while the old, new and repeated fields are non-empty. changeCheck reads all three.
     */
    private boolean isOld, isNew, isagainNew;
    private Button leftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        instance = this;
        initValue();
        initView();
    }

    private void initValue() {
        // The locally stored password hash; the typed old password must match it before any
        // request is sent.
        oldPassword = ConfigUtils.getUserString(getApplicationContext(), "password");
    }

    private void initView() {
        tvError = (TextView) findViewById(R.id.tv_error);
        etOld = (ClearEditText) findViewById(R.id.et_phone);
        etNew = (ClearEditText) findViewById(R.id.et_email);
        etNewAgain = (ClearEditText) findViewById(R.id.et_other);
        submit = (Button) findViewById(R.id.login_btn);
        // onClick handles only the submit button's id. Taps on the three fields fall to its
        // default branch and do nothing.
        submit.setOnClickListener(instance);
        etOld.setOnClickListener(instance);
        etNew.setOnClickListener(instance);
        etNewAgain.setOnClickListener(instance);
        // changeCheck has not run until the first text change, so the button's initial state comes
        // from the layout.
        textWatcher();
    }

    private void textWatcher() {
        etOld.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only whether the field is empty matters here. Matching and equality are checked
                // only on submit.
                if (s.toString().length() > 0) {
                    isOld = true;
                } else if (s.toString().length() == 0) {
                    isOld = false;
                }
                changeCheck();
            }
        });
        etNew.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isNew = true;
                } else if (s.toString().length() == 0) {
                    isNew = false;
                }
                changeCheck();
            }
        });
        etNewAgain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isagainNew = true;
                } else if (s.toString().length() == 0) {
                    isagainNew = false;
                }
                changeCheck();
            }
        });
    }

    /**
     * The enabled state and the background change together, so a disabled button always shows the
     * unchecked background. For example, with old and new filled but the repeat empty, the button
     * is disabled.
     */
    private void changeCheck() {
        if (isOld && isagainNew && isNew) {
            submit.setEnabled(true);
            submit.setBackgroundResource(R.drawable.button_normal);
        } else {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.button_uncheck);
        }
    }

    /**
     * Returns true only for a non-empty old password that matches the stored hash, and also stores
     * the typed text in oldWritePass. A mismatch shows the old-password error, while an empty
     * field returns false and leaves the error view as it was.
     */
    private boolean getOldPass() {
        oldWritePass = etOld.getText().toString();
        boolean valid = false;
        if (oldWritePass != null && oldWritePass.length() > 0) {
            if (PasswordHash.matches(oldPassword, oldWritePass)) {
                tvError.setVisibility(View.GONE);
                valid = true;
            } else {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(R.string.update_old_pwd_error);
            }
        }
        return valid;
    }

	/*
     * 继承BaseActivity，重写返回方法，返回的时候设置结果值
	 */

    @Override
    public void goBack() {
        Intent mIntent = new Intent();
        // The calling activity receives result code 106 with an empty Intent.
        setResult(106, mIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * The old password is checked first and the new pair only after it passes, so the shared error
     * view shows one error at a time. No request is sent unless both checks return true.
     */
    private void submit() {
        boolean ok = getOldPass();
        if (ok) {
            boolean newPassOk = getNewPass();
            if (newPassOk) {
                submitRequest();
            }
        }
    }

    private void submitRequest() {
        // The fields are read again here, so the request carries exactly what is on screen at send
        // time.
        oldWritePass = etOld.getText().toString();
        newPass = etNew.getText().toString();
        newPassAgain = etNewAgain.getText().toString();
        final String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", token);
        params.put("oldPassword", oldWritePass);
        params.put("newPassword1", newPass);
        params.put("newPassword2", newPassAgain);
        final String url = NewNetConfig.NewApiUrl.UPDATE_PASSWORD_URL;
        // The handler is built with this activity, the url and the same params, and only its
        // success callback is overridden here.
        AsyncClientHelper.getIntance(getApplication()).post(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {

            @Override
            public void onSuccessReturn(final String responsString) {
                final UpdatePass updatePassword = GsonHelper.getObjectFormStr(responsString, UpdatePass.class);
                // Only a status of "200", in any letter case, counts as success. Any other status
                // does nothing in this callback.
                if (updatePassword.getStatus().equalsIgnoreCase("200")) {
                    showLog(updatePassword.getMessage() + "，请重新登录");
                    setUp();
                }
            }

        });
    }


    /**
     * Returns true only when both new entries are non-empty and exactly equal, case included. For
     * example, "abc" and "abC" show the new-password error and return false, and an empty entry
     * returns false without touching the error view.
     */
    private boolean getNewPass() {
        newPass = etNew.getText().toString();
        newPassAgain = etNewAgain.getText().toString();
        boolean valid = false;
        if (newPass != null && newPassAgain != null && newPass.length() > 0 && newPassAgain.length() > 0) {
            if (newPass.equals(newPassAgain)) {
                tvError.setVisibility(View.GONE);
                valid = true;
            } else {
                tvError.setText(R.string.update_new_pwd_error);
                tvError.setVisibility(View.VISIBLE);
            }
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
