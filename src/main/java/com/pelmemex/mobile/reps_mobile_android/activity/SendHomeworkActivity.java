/*
 * Form for posting a homework assignment. The subject is picked from a string-array dialog, the
 * due date from a DatePickerDialog that starts at today, and the content is typed in. The send
 * button checks that the three fields are filled, then posts them as JSON to "data/homework/add"
 * with the class id and the creator id from the application object. On success the form is cleared
 * and the activity closes with result code 102.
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
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.ClassHomeWork;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 发布今日作业
 */
public class SendHomeworkActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_receive_class;
    private TextView tv_subject;
    private TextView tv_time;
    private EditText et_homework;

    private LinearLayout rl_receive_class;
    private LinearLayout rl_subject;
    private LinearLayout rl_time;

    private Dialog dialog;

    /**
     * Subject names loaded from R.array.subject and offered by showSubjectDialog.
     */
    private String[] items;

    /**
     * Sent as "classesId" in the posted JSON.
     */
    private String schoolClassId;

    private SystemApplication systemApplication = SystemApplication.getInstance();

    /**
     * mYear, mMonth and mDay hold the chosen due date. mMonth is zero-based, as Calendar returns
     * it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * DATE_DIALOG_ID identifies the managed date dialog in showDialog, onCreateDialog and
     * onPrepareDialog, and SHOW_DATAPICK is the handler message that opens it.
     */
    private static final int DATE_DIALOG_ID = 1;
    private static final int SHOW_DATAPICK = 0;

    private ArrayList<ClassHomeWork> mList = new ArrayList<ClassHomeWork>();

    private ClassHomeWork classHomeWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_homework);
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

        items = getResources().getStringArray(R.array.subject);

        tv_receive_class = (TextView) findViewById(R.id.tv_receive_class);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_homework = (EditText) findViewById(R.id.et_homework);

        rl_receive_class = (LinearLayout) findViewById(R.id.rl_receive_class);
        rl_subject = (LinearLayout) findViewById(R.id.rl_subject);
        rl_time = (LinearLayout) findViewById(R.id.rl_time);

        rl_receive_class.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_time.setOnClickListener(this);

        showDefaultContent();

        // Fills the due date with today, so the date field is not empty unless clearOld runs.
        setDateTime();

    }

    @Override
    public void loadData() {
        tv_receive_class.getText().toString().trim();
        String course = tv_subject.getText().toString().trim();
        String limitedDate = tv_time.getText().toString().trim();
        String content = et_homework.getText().toString().trim();
        // 信息完整
        if (!Tools.isEmpty(course) && !Tools.isEmpty(limitedDate) && !Tools.isEmpty(content)) {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("classesId", schoolClassId);
            jsonObject.addProperty("creatorId", systemApplication.getUserId_2());
            jsonObject.addProperty("course", course);
            jsonObject.addProperty("limitedDate", limitedDate);
            jsonObject.addProperty("content", content);

            AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "data/homework/add",
                    jsonObject, new AsyJsonResponseHandler(getInstance(), false, false) {

                        @Override
                        public void onSuccessReturn(String responsString) {
                            displayProgress();
                            // 清除旧的数据
                            clearOld();
                            showLog("发布成功");

                            // goBack sets result 102 and finishes, so a successful post closes the
                            // form.
                            goBack();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            displayProgress();

                            showLog("发布失败");

                        }

                    });
        } else {
            // 信息不完整
            showLog("信息不完整，请填完整再发送");
        }
    }

    /**
     * Empties the three fields that the completeness check looks at.
     */
    private void clearOld() {
        tv_subject.setText("");
        tv_time.setText("");
        et_homework.setText("");

    }

    @Override
    public void goBack() {
        // Both the back action and a successful send return result code 102 with an empty intent.
        Intent mIntent = new Intent();
        setResult(102, mIntent);
        this.finish();
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String course = tv_subject.getText().toString().trim();
                String limitedDate = tv_time.getText().toString().trim();
                String content = et_homework.getText().toString().trim();

                // 信息不完整--弹框提示
                if (Tools.isEmpty(course) || Tools.isEmpty(limitedDate) || Tools.isEmpty(content)) {
                    showLog("信息不完整，请填完整再发送");
                } else {
                    // 信息完整--继续
                    showProgress();

                    loadData();
                }
                break;
            case R.id.titlebar_left:
                goBack();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_receive_class) {
            // 接收班级
            showClassNameDialog();
        }
        if (v.getId() == R.id.rl_subject) {
            // 科目
            showSubjectDialog();
        }
        if (v.getId() == R.id.rl_time) {
            // 截止日期
            Message msg = new Message();
            msg.what = SHOW_DATAPICK;
            saleHandler.sendMessage(msg);
        }
    }

    private Handler saleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    // A managed dialog: onCreateDialog builds it once and onPrepareDialog
                    // refreshes it before each show.
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }
    };

    private void setDateTime() {
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        updateDisplay();
    }

    private void updateDisplay() {
        // Zero-pads the month and day. For example, month index 2 and day 5 give "-03-05" after
        // the year.
        tv_time.setText(new StringBuilder().append(mYear + "-")
                .append(mMonth + 1 < 10 ? "0" + (mMonth + 1) + "-" : (mMonth + 1) + "-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the picked date so that onPrepareDialog reopens the picker on it and the text
            // field shows it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker starts at the stored date, which is today unless the user changed it.
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private void showDefaultContent() {
    }

    private void showClassNameDialog() {
    }

    private void showSubjectDialog() {
        // Picking a row writes that subject into the field and closes the dialog. The dialog is
        // kept in a field so onDestroy can close it.
        final ArrayList<String> list = Tools.ArrayToArrayList(items);
        dialog = DialogUtils.initListViewDialog(getInstance(), R.string.select_course_title, list,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_subject.setText(list.get(position));
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity is destroyed, so its window does
        // not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

}
