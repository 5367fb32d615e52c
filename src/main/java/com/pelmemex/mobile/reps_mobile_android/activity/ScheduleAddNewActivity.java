/*
 * Activity for creating a new schedule entry or editing an existing one, chosen by whether the
 * launching intent carries a bundle. In new mode the day and time labels are clickable and default
 * to the current moment. In edit mode they are filled from the passed ScheduleData and get no
 * click listeners. Picking a day through the calendar dialog or a time through
 * CustomDatePopupWindow updates the shared fields scheduleCandler and strtime, which
 * commitSchedule later joins into one "day time" string posted to the add or update endpoint. A
 * successful post sets result code 2 and finishes.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ScheduleData;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.TimeUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;
import com.pelmemex.mobile.reps_mobile_android.widget.datepicker.CustomDatePopupWindow;

import java.util.Calendar;
import java.util.HashMap;

public class ScheduleAddNewActivity extends BaseActivity implements View.OnClickListener,
        CustomDatePopupWindow.dateTimeOnClick {
    private Button btnCommit;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Fallback "hour:minute" string used when no time was picked; it is not zero-padded, so 9:05
     * becomes "9:5".
     */
    private String times;
    private TitleBar titleBar;
    private TextView scheduleDay;
    private TextView scheduleTime;
    /**
     * Self reference, set in onCreate before initview, used as listener, context and callback
     * target; every later method assumes it is non-null.
     */
    private ScheduleAddNewActivity instance;
    /**
     * Non-null only in edit mode; commitSchedule uses that to choose update over add.
     */
    private ScheduleData scheduleData;
    /**
     * Time chosen in the popup; stays null until the user picks one, and the add/update methods
     * fill it from times when empty.
     */
    private String strtime;
    /**
     * Day string in dash form sent to the server, such as "2020-03-05".
     */
    private String scheduleCandler;
    private EditText etContent;
    private String scheduleTimeMinute;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_add);
        instance = this;
        // initview reads the intent, so the layout must be set and instance assigned first.
        initview();
    }

    private void initview() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        scheduleDay = (TextView) findViewById(R.id.schedule_add_day);
        scheduleTime = (TextView) findViewById(R.id.schedule_add_time);
        etContent = (EditText) findViewById(R.id.et_schedule_content);
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns once the text reaches 100 characters; nothing here trims or blocks
                // further input.
                if (s.toString().length() >= 100) {
                    showLog(R.string.edit_content_toast);
                }
            }
        });
        // Only the commit button is wired here; the day and time labels get listeners in
        // intentValue, and only in new mode.
        btnCommit.setOnClickListener(instance);

        intentValue();

    }

    private void intentValue() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing bundle means new mode, so the current date and time become the defaults.
        if (bundle == null) {
            scheduleDay.setOnClickListener(instance);
            scheduleTime.setOnClickListener(instance);
            valueData();

        } else {
            // In edit mode the day and time labels keep no click listener, so only the content can
            // be changed.
            scheduleData = (ScheduleData) bundle.getSerializable("schedule");
            titleBar.setTitleText(getResources().getString(
                    R.string.apply_schedule_edit));
            btnCommit.setText(R.string.update);
            updateData();

        }

    }

    /**
     * Expects getDay to have three dash-separated parts and getTime to have two colon-separated
     * parts. For example "2020-03-05" and "14:30" become the labels 2020年03月05日 and 14时30分, with
     * the zeros kept.
     */
    private void updateData() {
        String day = scheduleData.getDay();
        String[] dayTime = day.split("-");
        scheduleCandler = day;
        scheduleDay.setText(dayTime[0] + "年" + dayTime[1] + "月" + dayTime[2] + "日");
        String hourMinute = scheduleData.getTime();
        // The stored time becomes the fallback, so an edit without a new pick keeps the original
        // time.
        times = hourMinute;
        String[] hourTime = hourMinute.split(":");

        scheduleTime.setText(hourTime[0] + "时" + hourTime[1] + "分");
        etContent.setText(scheduleData.getContent());
    }

    /**
     * Also stores year and month, which showCalendar uses to open the picker on that month.
     */
    private void valueData() {
        year = TimeUtils.getCurrentYear();
        month = TimeUtils.getCurrentMonth();
        day = TimeUtils.getCurrentDay();
        hour = TimeUtils.getCurrentHour();
        minute = TimeUtils.getCurrentMinute();
        // The day is zero-padded, for example 2020, 3, 5 becomes "2020-03-05", while the label
        // below shows 2020年3月5日.
        scheduleCandler = String.format("%d-%02d-%02d", year, month, day);
        times = hour + ":" + minute;
        scheduleDay.setText(year + "年" + month + "月" + day + "日");
        scheduleTime.setText(hour + "时" + minute + "分");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commitSchedule();
                break;
            case R.id.schedule_add_day:
                // Hides the keyboard first so it does not cover the calendar dialog.
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(scheduleDay.getWindowToken(), 0);
                showCalendar();
                break;
            case R.id.schedule_add_time:
                showTimesSchedule();
                break;
            default:
                break;
        }

    }

    private void showTimesSchedule() {
        InputMethodManager inputmangers = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmangers.hideSoftInputFromWindow(scheduleTime.getWindowToken(), 0);
        // Mode value 2 is the one chooseOnclick handles, so the popup's result reaches that case.
        CustomDatePopupWindow dateWindow = new CustomDatePopupWindow(instance,
                2);
        // Reopening the popup starts from the last picked time, but only when it parses as two
        // colon-separated integers.
        if (!Tools.isEmpty(strtime)) {
            String[] strtimes = strtime.split(":");
            if (strtimes.length == 2) {

                int hours = Integer.parseInt(strtimes[0]);
                int minutes = Integer.parseInt(strtimes[1]);
                dateWindow.showTime(hours, minutes);
            }
        }
        dateWindow.showdialog(scheduleTime);
        // The callback is registered after the popup is shown; the pick arrives in chooseOnclick.
        dateWindow.setTimeOnClick(instance);
    }

    private void commitSchedule() {
        String content = etContent.getText().toString();

        if (TextUtils.isEmpty(content)) {
            showLog(R.string.apply_schedule_content_toast);

        } else if (!(times == null || scheduleCandler == null)) {
            if (scheduleData != null) {
                updateSchedule();
            } else {
                addSchedule();
            }

        }

    }

    private void updateSchedule() {
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        String content = etContent.getText().toString();
        // Writing the fallback into strtime keeps it for any later commit from the same screen.
        if (Tools.isEmpty(strtime)) {
            strtime = times;
        }
        // For example, day "2020-03-05" and time "14:30" produce "2020-03-05 14:30".
        String scheduleTime = scheduleCandler + " " + strtime;
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("content", content);
        map.put("scheduleTime", scheduleTime);
        // The record's id tells the server which entry to overwrite; the add request has no id.
        map.put("id", scheduleData.getId());
        String url = NewNetConfig.NewApiUrl.SCHEDULE_LIST_UPDATE;
        AsyncClientHelper
                .getIntance(getApplication())
                .post(url, map, new AsyNewJsonResponseHandler(instance, true, url, map) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        // Runs only on a successful response; on failure the screen stays open
                        // with the user's input.
                        ScheduleAddNewActivity.this.goBack();
                    }
                });
    }

    private void addSchedule() {
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        String content = etContent.getText().toString();
        if (Tools.isEmpty(strtime)) {
            strtime = times;
        }
        // Built the same way as in updateSchedule, from the padded day plus the picked or fallback
        // time.
        String scheduleTime = scheduleCandler + " " + strtime;

        String url = NewNetConfig.NewApiUrl.SCHEDULE_LIST_ADD;
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("content", content);
        map.put("scheduleTime", scheduleTime);
        AsyncClientHelper
                .getIntance(getApplication())
                .post(url, map,
                        new AsyNewJsonResponseHandler(instance, true, url, map) {

                            @Override
                            public void onSuccessReturn(String responsString) {
                                ScheduleAddNewActivity.this.goBack();
                            }
                        });
    }

    private void showCalendar() {
        final AlertDialog dialog = new AlertDialog.Builder(instance).create();
        // The dialog is shown before its window content is replaced with the picker.
        dialog.show();
        // The theme is installed through the DPTManager singleton before the picker is created.
        DPTManager.getInstance().initCalendar(new DThreme());
        DatePicker picker = new DatePicker(instance);
        picker.setFestivalDisplay(false);
        // In edit mode year and month stay at their defaults, but this dialog cannot open there
        // because the day label has no listener.
        picker.setDate(year, month);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // A null date skips the update, but the dialog is dismissed in either case.
                if (date != null) {
                    callBackCalendar(date);
                }
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 处理选择的日期
     *
     * @param dates 格式为 年-月-日
     */
    private void callBackCalendar(String dates) {
        // Clears CalendarConfigInfo's shared static date list and overwrites its static day label,
        // so other screens reading CalendarConfigInfo see this pick.
        CalendarConfigInfo.dates.clear();
        Calendar calend = Calendar.getInstance();
        String[] data = dates.split("-");
        calend.set(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[2]));
        // scheduleCandler is zero-padded ("2020-3-5" is sent as 2020-03-05), the form ScheduleActivity
        // matches days in; parseInt drops leading zeros in the label: 2020年3月5日.
        scheduleCandler = String.format("%d-%02d-%02d", Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]));
        CalendarConfigInfo.day = Integer.parseInt(data[0]) + "年" + Integer.parseInt(data[1]) + "月" + Integer.parseInt(data[2]) + "日";
        scheduleDay.setText(CalendarConfigInfo.day);
    }

    /**
     * Colour set used by the calendar dialog; each method overrides the matching DPTheme colour.
     */
    private class DThreme extends DPTheme {

        /**
         * 主题背景颜色
         *
         * @return 返回背景颜色
         */
        public int colorBG() {
            return 0xEEFFFFFF;
        }

        /**
         * 圆形背景颜色
         *
         * @return 返回圆形背景颜色
         */
        public int colorBGCircle() {
            return 0x44000000;
        }

        /**
         * 标题栏背景颜色
         *
         * @return 返回标题背景颜色
         */
        public int colorTitleBG() {
            return 0xFF0099FF;
        }

        /**
         * 标题文本颜色
         *
         * @return 返回标题文本颜色
         */
        public int colorTitle() {
            return 0xEEFFFFFF;
        }

        /**
         * 今天的颜色
         *
         * @return 返回今天的颜色
         */
        public int colorToday() {
            return 0xFF15B0DD;
        }

        public int colorG() {
            return 0xFF000000;
        }

        public int colorF() {
            return 0xFF33E5B5;
        }

        /**
         * 周末文本颜色
         *
         * @return 周末文本颜色
         */
        public int colorWeekend() {
            return 0xFFFF0000;
        }

        /**
         * 节假日
         *
         * @return 高亮显示颜色
         */

        public int colorHoliday() {
            return 0x00FFCCCC;
        }
    }

    @Override
    public void chooseOnclick(int DateTimeMode, String time) {
        switch (DateTimeMode) {
            case 2:
                // The raw string is kept even if it has no colon. The label only changes for
                // exactly two parts, for example "14:30" shows as 14时30分.
                strtime = time;
                if (time.contains(":")) {
                    String[] timestr = time.split(":");
                    if (timestr.length == 2) {
                        scheduleTime.setText(timestr[0] + "时" + timestr[1] + "分");
                    }

                }
                break;

            default:
                break;
        }

    }

    public void goBack() {
        // Result code 2 goes back to the caller; ScheduleDetailsActivity closes itself on this
        // request whatever the code.
        setResult(2);
        instance.finish();
    }

    /**
     * Public setter that replaces the fallback time used when no time is picked.
     */
    public void setTimes(String times) {
        this.times = times;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the instance is also handed to AppManager.finishActivity.
        AppManager.finishActivity(instance);
    }
}
