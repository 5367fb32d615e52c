/*
 * Asks the user to complete a birthday through a select-date button, a confirm button and an
 * ignore link. The select button opens a CustomDatePopupWindow of type 1, preset to the last
 * choice. The popup returns through chooseOnclick, which stores the raw value and shows it in
 * dashed form on the button. Confirm refuses to continue until a value is stored and then passes
 * it to the outer OnClickListener; ignore passes null. Callers register that listener with
 * setOnClickListener before either button is used.
 */
package com.pelmemex.mobile.reps_mobile_android.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.widget.datepicker.CustomDatePopupWindow;

import java.util.Calendar;

/**
 * 完善用户的生日信息
 */

public class PerfactBirthdayInfoDialog extends Dialog implements View.OnClickListener, CustomDatePopupWindow.dateTimeOnClick {

    private Context mContext;
    private TextView tvIgnore; // 忽略
    private Button btnSelectDate;
    private Button btnOk; // 确定
    /**
     * Holds the date last set through the system DatePickerDialog, which also opens at that date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The value handed to the listener on confirm; either picker path sets it, and it stays null
     * until one of them has run.
     */
    private String birthday; // 生日
    private PerfactBirthdayInfoDialog.OnClickListener mListener;
    /**
     * The dashed year-month-day form of the last custom-picker choice, used only to preselect that
     * date when the picker is reopened.
     */
    private String choosebirthday;

    public PerfactBirthdayInfoDialog(Context context) {
        super(context, R.style.dialog2);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_perfact_birthday_info);
        btnSelectDate = (Button) findViewById(R.id.btn_select_date);
        btnOk = (Button) findViewById(R.id.btn_confirm);
        tvIgnore = (TextView) findViewById(R.id.tv_ignore);

        btnSelectDate.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        tvIgnore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_date:
                // 选择日期
                showSelectDateCustomDialog();
                break;
            case R.id.btn_confirm:
                // 确定
                if (TextUtils.isEmpty(birthday)) {
                    Toast.makeText(mContext, "请选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Confirm requires a chosen date, while ignore reports null, so the listener tells
                // the two buttons apart by v and by whether s is null.
                mListener.onClick(v, birthday);
                break;
            case R.id.tv_ignore:
                // 忽略
                mListener.onClick(v, null);
                break;
            default:
                break;
        }
    }

    private void showSelectDateCustomDialog() {
        CustomDatePopupWindow customDatePopupWindow = new CustomDatePopupWindow(mContext, 1);
        // Only a value with three dash-separated parts is parsed into year, month and day, and the
        // month is passed on exactly as stored, 1-based.
        if (!Tools.isEmpty(choosebirthday) && choosebirthday.contains("-")) {
            String strbirthday[] = choosebirthday.split("-");
            if (strbirthday.length == 3) {
                int years = Integer.parseInt(strbirthday[0]);
                int months = Integer.parseInt(strbirthday[1]);
                int days = Integer.parseInt(strbirthday[2]);
                customDatePopupWindow.showDate(years, months, days);
            }
        }
        customDatePopupWindow.showdialog(btnSelectDate);
        // The choice comes back through chooseOnclick with type 1, matching the type passed to the
        // constructor.
        customDatePopupWindow.setTimeOnClick(this);

    }

    /**
     * 选择日期弹窗
     */
    private void showSelectDateDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);

                // DatePicker months are 0-based, hence the +1; the stored value is zero-padded,
                // while the button shows unpadded month and day numbers.
                birthday = getFormatBirthday(year, monthOfYear + 1, dayOfMonth);
                btnSelectDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * 获取格式化后的生日日期
     */
    private String getFormatBirthday(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        // Pads month and day to two digits, so month 3 and day 7 append "03" and "07" after the
        // year; with a four-digit year the result is eight characters.
        if (month < 10) {
            sb.append("0" + month);
        } else {
            sb.append(month);
        }
        if (day < 10) {
            sb.append("0" + day);
        } else {
            sb.append(day);
        }
        return sb.toString();
    }

    @Override
    public void chooseOnclick(int type, String time) {
        switch (type) {
            case 1:
                birthday = time;
                // The value is stored even when it is not eight characters long, but only an
                // eight-character value is split 4+2+2 into a dashed form that updates the button
                // and the preselect value.
                if (time.length() == 8) {
                    String dates = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
                    btnSelectDate.setText(dates);
                    choosebirthday = dates;
                    btnSelectDate.setText(dates);
                }
                break;
            default:
                break;
        }

    }

    public void setOnClickListener(PerfactBirthdayInfoDialog.OnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnClickListener {
        // 参数是生日
        void onClick(View v, String s);
    }
}
