/*
 * Builds, entirely in code, a fixed-width rounded dialog with a title, a hint, a date button and
 * cancel/confirm buttons. The dialog handles clicks on all three buttons and also receives the
 * result from CustomDatePopupWindow. A date picked there is stored in birthday and shown on the
 * date button, and confirm later hands that stored value to the registered listener. No branch
 * dismisses the dialog, so closing it is left to the listener; with no listener set, the confirm
 * and cancel taps do nothing beyond the toast check.
 */
package com.pelmemex.mobile.reps_mobile_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.widget.datepicker.CustomDatePopupWindow;

/**
 * 同意家长绑定前补充自己的生日：选择日期后点确定，或点取消。
 * 两个按钮的 id 是 R.id.btn_cancel、R.id.btn_confirm，点击都交给 {@link OnClickListener}，
 * 确定时带上生日 "yyyyMMdd"（没选日期时提示并不回调），取消时生日为 null。视图在代码中创建。
 */
public class AddBirthdayInfoDialog extends Dialog implements View.OnClickListener, CustomDatePopupWindow.dateTimeOnClick {

    private Context mContext;
    private Button btnSelectDate;
    private AddBirthdayInfoDialog.OnClickListener mListener;
    /** 选择的生日 yyyyMMdd */
    private String birthday;

    /**
     * The views are built in the constructor, so btnSelectDate exists before any click or picker
     * callback can reach this object.
     */
    public AddBirthdayInfoDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Converts dp to whole pixels and truncates the fraction; for example, at density 2.0, dp(20)
     * returns 40.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    private void initView() {
        // Must come before setContentView below, because Android refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        // A white background with rounded corners sits on the root view; the window background is
        // made transparent further down so the corners stay visible.
        root.setBackgroundDrawable(bg);

        TextView title = new TextView(mContext);
        title.setText("完善生日信息");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#222222"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView hint = new TextView(mContext);
        hint.setText("同意绑定前请先填写您的生日");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.parseColor("#666666"));
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hl.topMargin = dp(10);
        root.addView(hint, hl);

        btnSelectDate = new Button(mContext);
        btnSelectDate.setText("选择日期");
        LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dl.topMargin = dp(16);
        root.addView(btnSelectDate, dl);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button btnCancel = new Button(mContext);
        btnCancel.setId(R.id.btn_cancel);
        btnCancel.setText("取消");
        Button btnConfirm = new Button(mContext);
        btnConfirm.setId(R.id.btn_confirm);
        btnConfirm.setText("确定");
        // Width 0 with weight 1 on both buttons splits the row evenly between cancel and confirm.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bl.topMargin = dp(16);
        root.addView(buttons, bl);

        // The content is fixed at 300dp wide, and its height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnSelectDate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The date button has no id, so it is matched by reference; the switch below only handles
        // the two buttons that have ids.
        if (v == btnSelectDate) {
            CustomDatePopupWindow popupWindow = new CustomDatePopupWindow(mContext, 1);
            // Reopens the picker on the date chosen before. This relies on birthday being exactly
            // 8 digits, which chooseOnclick ensures; for example, "20010915" becomes 2001, 9, 15.
            if (!TextUtils.isEmpty(birthday)) {
                popupWindow.showDate(Integer.parseInt(birthday.substring(0, 4)),
                        Integer.parseInt(birthday.substring(4, 6)), Integer.parseInt(birthday.substring(6, 8)));
            }
            // Mode 1 is passed to the popup here, and chooseOnclick accepts results only for mode
            // 1.
            popupWindow.setTimeOnClick(this);
            popupWindow.showdialog(btnSelectDate);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Without a chosen date, confirm shows a toast and returns before the listener is
                // called.
                if (TextUtils.isEmpty(birthday)) {
                    Toast.makeText(mContext, "请选择日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null) {
                    mListener.onClick(v, birthday);
                }
                break;
            case R.id.btn_cancel:
                if (mListener != null) {
                    mListener.onClick(v, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void chooseOnclick(int mode, String value) {
        // Results with any other mode, a null value or a length other than 8 are ignored, and the
        // earlier birthday is kept. An accepted value is shown with dashes; for example, 20010915
        // is shown as 2001-09-15.
        if (mode == 1 && value != null && value.length() == 8) {
            birthday = value;
            btnSelectDate.setText(value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8));
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnClickListener(AddBirthdayInfoDialog.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * birthday 是选择的生日 yyyyMMdd，取消时为 null。
     */
    public interface OnClickListener {
        void onClick(View v, String birthday);
    }
}
