/*
 * Lets the user change the nickname saved in local config. onCreate loads the layout, sets
 * instance and calls initview, which fills the field with the stored "nick_name", puts the cursor
 * at its end and wires the text watcher and button listener. The button runs setNickName, which
 * checks the input and posts the new name with the stored access token. Only when that request
 * returns success is the name written back to "nick_name", after which goBack sets result code 1
 * and closes the screen. The cached nickname field is read once in initview and compared against
 * on every submit.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.HashMap;

/**
 * @标题: MyNickNameActivity.java
 * @描述: 更新昵称界面
 * 　　1.校验输入信息
 * 　　2.提交更新昵称请求
 */
public class MyNickNameActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Assigned in onCreate before initview runs, so the click listener and the response handler
     * built later always receive this activity.
     */
    private MyNickNameActivity instance;
    private EditText etNick;
    private Button nickNameBtn;
    /**
     * The nickname as stored when the screen opened; setNickName compares the edited text against
     * it so an unchanged name is never sent.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_update);
        instance = this;
        initview();
    }

    private void initview() {
        etNick = (EditText) findViewById(R.id.et_nickname);
        nickNameBtn = (Button) findViewById(R.id.nickname_btn);
        nickname = ConfigUtils.getString(getApplicationContext(), "nick_name");
        etNick.setText(nickname);
        // Places the cursor after the loaded text; for example, "Tom" puts it at index 3.
        etNick.setSelection(nickname.length());
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only shows a warning, from the 11th character on. The text is not cut, but
                // setNickName refuses to send it.
                if (s.toString().length() > 10) {
                    showLog("昵称不能超过10个字");
                }
            }
        });
        nickNameBtn.setOnClickListener(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_btn:
                setNickName();
                break;
        }
    }

    /**
     * @方法名: setNickName
     * @描述: 设置昵称
     * 1.校验输入信息
     * 2.提交设置昵称的请求
     */
    private void setNickName() {
        final String name = etNick.getText().toString();
        // The same 10-character limit the watcher warns about. It is checked before the
        // empty-or-unchanged test, so an overlong name is reported even when it differs from the
        // old one.
        if (name.length() > 10) {
            showLog("昵称不能超过10个字");
            return;
        }
        // Sends only a non-empty name that differs from the cached one; for example, old "Tom"
        // with input "Tom" falls to the else message.
        if (!Tools.isEmpty(name) && !name.equals(nickname)) {
            final String token = ConfigUtils.getString(getApplicationContext(),
                    "access_token");
            final String url = NewNetConfig.NewApiUrl.UPDATE_USER_NICKNAME;

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("nickname", name);
            map.put("access_token", token);

            // The local config is updated only inside onSuccessReturn, so the stored nickname
            // changes only after the server accepts the new one.
            AsyncClientHelper.getIntance(getApplication()).post(url, map, new AsyNewJsonResponseHandler(instance, true, url, map) {
                @Override
                public void onSuccessReturn(String responsString) {
                    ConfigUtils.setString(getApplicationContext(), "nick_name", name);
                    showLog("昵称修改成功");
                    goBack();

                }
            });


        } else {
            showLog("昵称不能为空或和前一个昵称一致");
        }
    }

    @Override
    public void goBack() {
        // Result code 1 is set before finish so the caller's result callback can see it.
        setResult(1);
        instance.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }

}
