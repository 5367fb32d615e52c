/*
 * Lets the user type a keyword for a child's account and opens ChildListByAccountSearchActivity,
 * passing the text as the "keywords" extra. The field takes focus when the activity is created,
 * and the soft keyboard is requested shortly after each resume. Empty input only shows a message
 * and does not navigate.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:通过账号搜索孩子
 */
public class AddChildByAccountActivity extends BaseActivity implements View.OnClickListener{

    private EditText etChildAccount;
    private Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_by_account);
        initView();
    }

    private void initView() {
        etChildAccount = (EditText) findViewById(R.id.et_child_account);
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        // Focus is requested here, so the delayed showSoftInput call in onResume targets a field
        // that already holds focus.
        etChildAccount.setFocusable(true);
        etChildAccount.setFocusableInTouchMode(true);
        etChildAccount.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard request runs 100 ms after every resume on a new Timer thread. The Timer
        // cancels itself once the task has run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etChildAccount, 0);
                timer.cancel();
            }
        }, 100);
    }

    @Override
    public void onClick(View view) {
        // Only the search button is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_search:
                // The text is passed exactly as typed, without trimming.
                String info = etChildAccount.getText().toString();
                selectChildInfo(info);
                break;
        }
    }

    /**
     * 搜索孩子的信息
     * @param info 搜索关键字
     */
    private void selectChildInfo(String info) {
        // An empty keyword shows the input_keywords string through showLog and starts nothing.
        if (Tools.isEmpty(info)) {
            showLog(getString(R.string.input_keywords));
        } else {
            Intent intent = new Intent(this, ChildListByAccountSearchActivity.class);
            // The receiving activity reads the search text under the "keywords" key, so that key
            // must match on both sides.
            intent.putExtra("keywords", info);
            startActivity(intent);
        }
    }

    @Override
    public void goBack() {
        finish();
        super.goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }
}
