// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: own code written from its callers.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for Android-PickerView's options popup (not served): a bottom popup with up to three
 * scrolling columns of options, each followed by a label. With linkage on, the first two columns
 * (when they are the same length) move together, as their entries belong to the same index.
 * "确定" reports the three chosen indexes and closes; "取消" only closes.
 */
public class CustomOptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker[] pickers = new NumberPicker[3];
    private final TextView[] labels = new TextView[3];
    private final boolean[] cyclic = new boolean[3];
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public CustomOptionsPopupWindow(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView cancel = barButton(activity, "取消", density);
        TextView submit = barButton(activity, "确定", density);
        View space = new View(activity);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));

        LinearLayout columns = new LinearLayout(activity);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(activity);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            labels[i] = new TextView(activity);
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            labels[i].setVisibility(View.GONE);
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            columns.addView(labels[i]);
        }
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                follow(pickers[1], picker, newVal);
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                follow(pickers[0], picker, newVal);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(),
                            pickers[2].getValue());
                }
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static TextView barButton(Activity activity, String text, float density) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#0099ff"));
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    /** 联动时让另一列停在同一位置 */
    private void follow(NumberPicker other, NumberPicker moved, int value) {
        if (linkage && other.getMaxValue() == moved.getMaxValue()) {
            other.setValue(value);
        }
    }

    /**
     * 三列的选项；为 null 或空的列不显示
     */
    public void setPicker(ArrayList<String> options1, ArrayList<String> options2,
                          ArrayList<String> options3, boolean linkage) {
        this.linkage = linkage;
        ArrayList<String>[] lists = new ArrayList[]{options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = pickers[i];
            ArrayList<String> list = lists[i];
            p.setDisplayedValues(null);
            p.setMinValue(0);
            if (list == null || list.isEmpty()) {
                p.setMaxValue(0);
                p.setVisibility(View.GONE);
                continue;
            }
            p.setMaxValue(list.size() - 1);
            p.setDisplayedValues(list.toArray(new String[list.size()]));
            p.setWrapSelectorWheel(cyclic[i]);
            p.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每列后面的文字；空文字不显示
     */
    public void setLabels(String label1, String label2, String label3) {
        String[] texts = {label1, label2, label3};
        for (int i = 0; i < 3; i++) {
            labels[i].setText(texts[i]);
            labels[i].setVisibility(texts[i] == null || texts[i].length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 各列选中的位置
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        int[] values = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            pickers[i].setValue(values[i]);
        }
    }

    /**
     * 各列是否循环滚动
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) {
            pickers[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
