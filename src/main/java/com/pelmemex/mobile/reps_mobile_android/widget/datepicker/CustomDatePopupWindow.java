/*
 * A bottom popup that builds its content in code: a bar with cancel and confirm buttons above a
 * row of WheelViews. Depending on the mode passed to the constructor, the wheels are year, month
 * and day, or hour and minute. In date mode, a change on the year or month wheel calls updateDays,
 * which rebuilds the day wheel for that month's length. Confirm formats the selected indexes and
 * passes them with the mode to the dateTimeOnClick callback, and both buttons then dismiss the
 * popup.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 从底部弹出的滚轮日期/时间选择框。
 * <ul>
 * <li>模式 1 选日期（年、月、日），确定后回调 "yyyyMMdd"，如 "19900507"。</li>
 * <li>模式 2 选时间（时、分），确定后回调 "H:m"，不补零，如 "9:5"。</li>
 * </ul>
 * 默认停在当前日期/时间，可用 {@link #showDate(int, int, int)}、{@link #showTime(int, int)} 预设。
 */
public class CustomDatePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Year wheel index 0 is START_YEAR, so year = START_YEAR + index in both directions.
     */
    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2100;

    private Context mContext;
    /**
     * 1 selects date mode; any other value builds the time wheels and formats a time on confirm.
     */
    private int mMode;
    private dateTimeOnClick mTimeOnClick;

    private WheelView mYearView;
    private WheelView mMonthView;
    private WheelView mDayView;
    private WheelView mHourView;
    private WheelView mMinuteView;
    private TextView mCancel;
    private TextView mConfirm;

    /**
     * @param mode 1 日期，2 时间
     */
    public CustomDatePopupWindow(Context context, int mode) {
        super(context);
        this.mContext = context;
        this.mMode = mode;
        initView();
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    private void initView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部：取消、确定
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        mCancel = createBarButton("取消");
        mConfirm = createBarButton("确定");
        mConfirm.setTextColor(Color.parseColor("#0099FF"));
        bar.addView(mCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        View space = new View(mContext);
        // A zero-width view with weight 1 takes the leftover width, pushing confirm to the right
        // edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(mConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(dp(10), dp(10), dp(10), dp(10));
        Calendar calendar = Calendar.getInstance();
        if (mMode == 1) {
            // Only the year wheel is not cyclic, so years outside 1950..2100 passed to showDate
            // are ignored by setCurrentItem and the wheel stays where it was.
            mYearView = createWheel(wheels, new NumericWheelAdapter(START_YEAR, END_YEAR, "年"), false);
            mMonthView = createWheel(wheels, new NumericWheelAdapter(1, 12, "月"), true);
            mDayView = createWheel(wheels, new NumericWheelAdapter(1, 31, "日"), true);
            OnWheelChangedListener listener = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDays();
                }
            };
            // The listeners are attached before showDate, so presetting the year or month also
            // recomputes the days.
            mYearView.addChangingListener(listener);
            mMonthView.addChangingListener(listener);
            // Calendar months are 0-based, hence the + 1 to give showDate its 1-12 month.
            showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            mHourView = createWheel(wheels, new NumericWheelAdapter(0, 23, "时"), true);
            mMinuteView = createWheel(wheels, new NumericWheelAdapter(0, 59, "分"), true);
            showTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private TextView createBarButton(String text) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    private WheelView createWheel(LinearLayout parent, WheelAdapter adapter, boolean cyclic) {
        WheelView wheel = new WheelView(mContext);
        wheel.setAdapter(adapter);
        wheel.setCyclic(cyclic);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 年、月变化后，日的范围跟着当月天数变化。
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month wheel's 0-based index matches Calendar.MONTH directly, and clear() drops the
        // time fields so only year, month and day 1 are set; e.g. index 1 in 2024 gives February
        // with a maximum of 29.
        c.set(START_YEAR + mYearView.getCurrentItem(), mMonthView.getCurrentItem(), 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day index is clamped before the adapter is replaced, e.g. index 30 (the 31st)
        // becomes 29 (the 30th) when switching to April.
        int day = Math.min(mDayView.getCurrentItem(), maxDay - 1);
        mDayView.setAdapter(new NumericWheelAdapter(1, maxDay, "日"));
        mDayView.setCurrentItem(day);
    }

    /**
     * 预设日期（仅模式 1）。
     *
     * @param month 1-12
     */
    public void showDate(int year, int month, int day) {
        if (mYearView == null) return;
        // Setting the year and month runs updateDays through the listeners only when an index
        // actually changes, so it is also called explicitly below.
        mYearView.setCurrentItem(year - START_YEAR);
        mMonthView.setCurrentItem(month - 1);
        updateDays();
        // 超过当月天数时取当月最后一天
        mDayView.setCurrentItem(Math.min(day, mDayView.getAdapter().getItemsCount()) - 1);
    }

    /**
     * 预设时间（仅模式 2）。
     */
    public void showTime(int hour, int minute) {
        // In date mode the hour wheel is null and the call does nothing; hour and minute are used
        // directly as 0-based indexes.
        if (mHourView == null) return;
        mHourView.setCurrentItem(hour);
        mMinuteView.setCurrentItem(minute);
    }

    /**
     * 在窗口底部弹出。
     */
    public void showdialog(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setTimeOnClick(dateTimeOnClick timeOnClick) {
        this.mTimeOnClick = timeOnClick;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm without a callback, only dismisses the popup.
        if (v == mConfirm && mTimeOnClick != null) {
            String value;
            if (mMode == 1) {
                int year = START_YEAR + mYearView.getCurrentItem();
                int month = mMonthView.getCurrentItem() + 1;
                int day = mDayView.getCurrentItem() + 1;
                // Example: year index 40, month index 4 and day index 6 give "19900507".
                value = String.format(Locale.US, "%04d%02d%02d", year, month, day);
            } else {
                value = mHourView.getCurrentItem() + ":" + mMinuteView.getCurrentItem();
            }
            mTimeOnClick.chooseOnclick(mMode, value);
        }
        dismiss();
    }

    /**
     * 选择结果回调。
     */
    public interface dateTimeOnClick {
        /**
         * @param mode 1 日期 "yyyyMMdd"，2 时间 "H:m"
         */
        void chooseOnclick(int mode, String value);
    }

    /**
     * 从 min 到 max 的整数，两位补零，后面加单位，如 "05月"。
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int mMin;
        private final int mMax;
        private final String mLabel;

        NumericWheelAdapter(int min, int max, String label) {
            mMin = min;
            mMax = max;
            mLabel = label;
        }

        @Override
        public int getItemsCount() {
            // Both ends are inclusive, e.g. 1950 to 2100 gives 151 items.
            return mMax - mMin + 1;
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indexes return null, which WheelView skips when drawing.
            if (index < 0 || index >= getItemsCount()) return null;
            return String.format(Locale.US, "%02d", mMin + index) + mLabel;
        }

        @Override
        public int getMaximumLength() {
            // The width in characters used by WheelView.onMeasure: the digits of the maximum (at
            // least 2, matching the zero padding) plus the label, e.g. 4 + 1 = 5 for years.
            return Math.max(String.valueOf(mMax).length(), 2) + mLabel.length();
        }
    }
}
