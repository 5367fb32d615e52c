/*
 * Edits a homework entry passed in under "homework_info", showing its course, deadline and content
 * in editable fields. The course is picked from a list dialog built from R.array.subject, and the
 * deadline from a DatePickerDialog. The send button checks that all three are non-empty, shows
 * progress and calls loadData, which posts a JSON object with the entry's id and new values to the
 * homework update endpoint. On success the fields are cleared and goBack returns result code 112
 * to the caller. The date picker is an activity-managed dialog opened through a Handler message,
 * so showDialog, onCreateDialog and onPrepareDialog work as one chain.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassHomeWork;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class UpdateHomeWorkActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_homework;
    private TextView tv_receive_class, tv_subject, tv_time;
    private Dialog dialog;
    private ClassHomeWork mClassHomeWork;
    private LinearLayout rl_receive_class, rl_subject, rl_time;
    /**
     * Picked date, with the month zero-based as Calendar and DatePicker use it; updateDisplay adds
     * one when formatting.
     */
    private int mYear, mMonth, mDay;
    /**
     * SHOW_DATAPICK tags the Handler message, while DATE_DIALOG_ID is the id passed to showDialog
     * and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_homework);
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

        mClassHomeWork = (ClassHomeWork) ActivityHelper.getParamsObject(this, "homework_info");

        // Views are looked up and listeners attached only when the extra is present. The later
        // methods read these fields, so they rely on the extra having been passed.
        if (mClassHomeWork != null) {
            tv_subject = (TextView) findViewById(R.id.tv_subject);
            tv_subject.setText(mClassHomeWork.getCourse());

            tv_time = (TextView) findViewById(R.id.tv_time);
            // This raw text is replaced right away by setDateTime, which rewrites it in yyyy-MM-dd
            // form.
            tv_time.setText(mClassHomeWork.getLimitedDate());

            et_homework = (EditText) findViewById(R.id.et_homework);
            et_homework.setText(mClassHomeWork.getContent());

            rl_subject = (LinearLayout) findViewById(R.id.rl_subject);
            rl_time = (LinearLayout) findViewById(R.id.rl_time);

            rl_subject.setOnClickListener(this);
            rl_time.setOnClickListener(this);

            setDateTime();
        }

    }

    // 发送作业
    @Override
    public void loadData() {
        String course = tv_subject.getText().toString().trim();
        String limitedDate = tv_time.getText().toString().trim();
        String content = et_homework.getText().toString().trim();

        // Repeats the completeness check from buttonClick, so the request is never built from a
        // blank field even when loadData is reached another way.
        if (!Tools.isEmpty(course) && !Tools.isEmpty(limitedDate) && !Tools.isEmpty(content)) {
            JsonObject dataObject = new JsonObject();
            // The entry's id tells the server which homework to update; the other three values
            // come from the current field text, not from mClassHomeWork.
            dataObject.addProperty("id", mClassHomeWork.getId());
            dataObject.addProperty("course", course);
            dataObject.addProperty("limitedDate", limitedDate);
            dataObject.addProperty("content", content);
            AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/homework/update", dataObject, new AsyJsonResponseHandler(getInstance(), false, false) {

                @Override
                public void onSuccessReturn(String responseBody) {
                    // 取消加载条
                    UpdateHomeWorkActivity.this.displayProgress();
                    UpdateHomeWorkActivity.this.clearOld();
                    UpdateHomeWorkActivity.this.showLog("修改成功");
                    UpdateHomeWorkActivity.this.goBack();
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // 取消加载条
                    UpdateHomeWorkActivity.this.displayProgress();

                }
            });
        } else {
            showLog("信息不完整，请填完整再发送");
        }
    }

    // 清空输入内容
    private void clearOld() {
        tv_subject.setText("");
        tv_time.setText("");
        et_homework.setText("");
    }

    @Override
    public void goBack() {
        // Reached both from the title-bar back button and after a successful save, so the caller
        // gets result code 112 with an empty intent in both cases.
        Intent mIntent = new Intent();
        setResult(112, mIntent);
        finish();
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                goBack();
                break;
            case R.id.btn_send:
                String course = tv_subject.getText().toString().trim();
                String limitedDate = tv_time.getText().toString().trim();
                String content = et_homework.getText().toString().trim();
                // Progress is shown only when all three fields have text; otherwise the user is
                // told the input is incomplete and nothing is sent.
                if (!Tools.isEmpty(course) && !Tools.isEmpty(limitedDate) && !Tools.isEmpty(content)) {
                    showProgress();
                    loadData();
                } else {
                    showLog("信息不完整，请填完整再发送");
                }
                break;

            default:
                break;
        }
    }

    private void showSubjectDialog() {
        String items[] = getResources().getStringArray(R.array.subject);
        // list is final so the item listener can map the clicked position back to its subject
        // string, and dialog is stored so that both the listener and onDestroy can dismiss it.
        final ArrayList<String> list = Tools.ArrayToArrayList(items);
        dialog = DialogUtils.initListViewDialog(getInstance(), R.string.select_course_title, list, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_subject.setText(list.get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_receive_class) {

        }
        if (v.getId() == R.id.rl_subject) {
            showSubjectDialog();
        }
        if (v.getId() == R.id.rl_time) {
            // Rather than opening the picker directly, this queues a message on saleHandler, which
            // calls showDialog when the main thread's queue reaches it.
            Message msg = new Message();
            msg.what = SHOW_DATAPICK;
            saleHandler.sendMessage(msg);
        }

    }

    private Handler saleHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;

            }
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    private void setDateTime() {
        // The stored deadline is parsed as "yyyy-MM-dd" if it contains a dash, otherwise as
        // "yyyyMMdd". An empty value or a parse failure falls
        // back to today's date.
        String limitedDate = mClassHomeWork.getLimitedDate();
        Calendar calendar = Calendar.getInstance();
        if (!Tools.isEmpty(limitedDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat(limitedDate.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd");
            Date date = null;
            try {
                date = sdf.parse(limitedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date != null ? date : new Date());
        } else {
            calendar.setTime(new Date());
        }
        mYear = calendar.get(Calendar.YEAR);

        mMonth = calendar.get(Calendar.MONTH);

        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
    }

    private void updateDisplay() {

        // Pads month and day to two digits: mMonth 2 and mDay 5 give "-03-05" after the year,
        // while mMonth 10 and mDay 21 give "-11-21".
        tv_time.setText(new StringBuilder().append(mYear + "-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) + "-" : (mMonth + 1) + "-").append((mDay < 10) ? ("0" + mDay) : mDay));

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Android calls this only the first time showDialog is used with a given id. The picker is
        // built from the current fields, and any other id gets null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // Runs before every showing, including reuse of the cached picker, so it reopens on the
        // latest stored date rather than the one it was built with.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the subject list dialog if it is still open so its window does not outlive the
        // activity, then drops the reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
