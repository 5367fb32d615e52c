// Stand-in for the aigestudio DatePicker library (cn.aigestudio.datepicker), which no registry serves: own code written from its callers.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

/**
 * Stand-in for the aigestudio DatePicker library (not served): a month view. A title bar shows
 * "yyyy年M月" (tapping its left or right quarter goes to the previous or next month), then the
 * week days from Sunday and the days of the month. Tapping a day reports it as "yyyy-M-d". The
 * colours come from the DPTManager theme set before the picker is created; there is no festival
 * or holiday table, so colorF and colorHoliday are not drawn.
 */
public class DatePicker extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final DPTheme theme;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float titleHeight;
    private final float weekHeight;
    private final float cellHeight;
    private int year;
    /** 1 到 12 */
    private int month;
    private boolean festivalDisplay = true;
    private DPMode mode = DPMode.SINGLE;
    private OnDatePickedListener listener;
    /** 按下的日期，0 表示没有 */
    private int pressedDay;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        theme = DPTManager.getInstance().getTheme();
        float density = getResources().getDisplayMetrics().density;
        titleHeight = 48 * density;
        weekHeight = 32 * density;
        cellHeight = 44 * density;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示某年某月，month 为 1 到 12
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        pressedDay = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 是否显示节日；这里没有节日表，两种情况显示相同
     */
    public void setFestivalDisplay(boolean display) {
        this.festivalDisplay = display;
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    /** 本月第一天是星期几，0 为星期日 */
    private int firstWeekDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return (firstWeekDay() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (titleHeight + weekHeight + rows() * cellHeight);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private void drawCentred(Canvas canvas, String text, float x, float y) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float cellWidth = w / 7;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(theme.colorBG());

        paint.setColor(theme.colorTitleBG());
        canvas.drawRect(0, 0, w, titleHeight, paint);
        paint.setColor(theme.colorTitle());
        paint.setTextSize(sp(18));
        drawCentred(canvas, year + "年" + month + "月", w / 2, titleHeight / 2);
        drawCentred(canvas, "<", w / 8, titleHeight / 2);
        drawCentred(canvas, ">", w * 7 / 8, titleHeight / 2);

        paint.setTextSize(sp(13));
        for (int i = 0; i < 7; i++) {
            paint.setColor(i == 0 || i == 6 ? theme.colorWeekend() : theme.colorG());
            drawCentred(canvas, WEEK[i], cellWidth * (i + 0.5f), titleHeight + weekHeight / 2);
        }

        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        int today = now.get(Calendar.DAY_OF_MONTH);
        int first = firstWeekDay();
        int days = daysInMonth();
        float circle = Math.min(cellWidth, cellHeight) * 0.42f;
        paint.setTextSize(sp(16));
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            int col = index % 7;
            float cx = cellWidth * (col + 0.5f);
            float cy = titleHeight + weekHeight + cellHeight * (index / 7 + 0.5f);
            boolean isToday = thisMonth && day == today;
            if (day == pressedDay) {
                paint.setColor(theme.colorBGCircle());
                canvas.drawCircle(cx, cy, circle, paint);
            }
            if (isToday) {
                paint.setColor(theme.colorToday());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle / 10);
                canvas.drawCircle(cx, cy, circle, paint);
                paint.setStyle(Paint.Style.FILL);
            } else if (col == 0 || col == 6) {
                paint.setColor(theme.colorWeekend());
            } else {
                paint.setColor(theme.colorG());
            }
            drawCentred(canvas, String.valueOf(day), cx, cy);
        }
    }

    /** 触摸点所在的日期，不在日期上时为 0 */
    private int dayAt(float x, float y) {
        float top = titleHeight + weekHeight;
        if (y < top || x < 0 || x >= getWidth()) {
            return 0;
        }
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - top) / cellHeight);
        int day = row * 7 + col - firstWeekDay() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedDay = dayAt(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int day = dayAt(x, y);
                boolean picked = pressedDay != 0 && day == pressedDay;
                pressedDay = 0;
                invalidate();
                // Month changes here come only from a tap in the title bar's left or right
                // quarter; the aigestudio picker changes month by sliding the month view sideways,
                // which this stub does not handle.
                if (y < titleHeight && x < getWidth() / 4f) {
                    changeMonth(-1);
                } else if (y < titleHeight && x > getWidth() * 3 / 4f) {
                    changeMonth(1);
                } else if (picked && mode == DPMode.SINGLE && listener != null) {
                    listener.onDatePicked(year + "-" + month + "-" + day);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedDay = 0;
                invalidate();
                return true;
        }
        return true;
    }

    private void changeMonth(int delta) {
        int m = year * 12 + month - 1 + delta;
        setDate(m / 12, m % 12 + 1);
    }
}
