/*
 * Draws one class's timetable as a grid of TextViews built in code: a header row of weekday names,
 * then eight period rows with morning and afternoon labels. The class id comes from the fragment
 * arguments, and the lessons come from the hosting SyllabusActivity through getData each time
 * onRefresh runs. showSyllabus fills a 7×8 cell array indexed by weekday and period, and bindTable
 * rebuilds every row from that array, so each refresh replaces the whole table. Monday to Friday
 * are always shown, and a later day appears only when a lesson falls on it.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.activity.SyllabusActivity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SyllabusData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SyllabusResult;

import java.util.ArrayList;

/**
 * 一个班级的课程表（SyllabusActivity的一页）。
 * 课程由SyllabusActivity一次取回（CLASSES_SYLLABUS），页面只显示本班的，
 * 按星期（week 1-7）和节次（sequence 1-8，1-4上午，5-8下午）排成表格。
 */
public class SyllabusFragment extends Fragment {
    /**
     * Index 0 is Monday, matching week 1; the header uses only the first weekCount names.
     */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    // 每天的节数
    private static final int SEQUENCE_NUM = 8;

    /**
     * Read from the arguments in onCreateView; when it is null, no lesson matches.
     */
    private String classId;
    private LinearLayout tableLayout;
    private TextView tvNoData;

    public static SyllabusFragment getInstance(String classId) {
        SyllabusFragment fragment = new SyllabusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        classId = getArguments() != null ? getArguments().getString("classId") : null;
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        tvNoData = new TextView(getActivity());
        tvNoData.setText("暂无课程安排");
        tvNoData.setGravity(Gravity.CENTER);
        tvNoData.setPadding(0, dp(24), 0, dp(24));
        tvNoData.setVisibility(View.GONE);
        content.addView(tvNoData, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tableLayout = new LinearLayout(getActivity());
        tableLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(tableLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(content);
        // 先画空表，数据到了再填
        bindTable(new String[7][SEQUENCE_NUM], 5);
        // If the activity already has data, the empty grid is replaced at once; otherwise it stays
        // until the activity calls onRefresh.
        onRefresh();
        return scrollView;
    }

    /**
     * SyllabusActivity取到课程后调用：重新从页面所在的SyllabusActivity取本班的课程
     */
    public void onRefresh() {
        // tableLayout is null once the view is destroyed, so a call from the activity at that
        // point does nothing; the call also does nothing under any other host activity.
        if (tableLayout != null && getActivity() instanceof SyllabusActivity) {
            showSyllabus(((SyllabusActivity) getActivity()).getData());
        }
    }

    /**
     * datas是按节次分好的课程（SyllabusActivity.settingData），只显示本班的，
     * 按星期（week 1-7）和节次（sequence 1-8）排进表格
     */
    private void showSyllabus(ArrayList<SyllabusData> datas) {
        // The table and the no-data text are left as they were.
        if (datas == null || datas.isEmpty()) {
            // 课程还没取到
            return;
        }
        String[][] cells = new String[7][SEQUENCE_NUM];
        int weekCount = 5;
        int found = 0;
        for (SyllabusData slot : datas) {
            if (slot.getList() == null) {
                continue;
            }
            for (SyllabusResult item : slot.getList()) {
                // Only this fragment's id is trimmed before comparing; each item's class id is
                // compared as it is.
                if (classId == null || !classId.trim().equals(item.getClassesId())) {
                    continue;
                }
                int week = item.getWeek();
                int sequence = item.getSequence();
                // 超出一周七天或1-8节的课不显示
                if (week < 1 || week > 7 || sequence < 1 || sequence > SEQUENCE_NUM) {
                    continue;
                }
                String subject = item.getSubjectName() == null ? "" : item.getSubjectName();
                String teacher = item.getTeacherName() == null ? "" : item.getTeacherName();
                // Subject and teacher go on separate lines; with an empty teacher, only the
                // subject is shown.
                String text = teacher.length() > 0 ? subject + "\n" + teacher : subject;
                String old = cells[week - 1][sequence - 1];
                // Two lessons in the same slot are stacked with a newline, so neither overwrites
                // the other.
                cells[week - 1][sequence - 1] = old == null ? text : old + "\n" + text;
                // Widens the table to the latest day used. For example, a lesson with week 6 makes
                // weekCount 6, which shows Monday to Saturday; weekCount never drops below 5.
                weekCount = Math.max(weekCount, week);
                found++;
            }
        }
        // found counts only this class's lessons that fall in range. Data that holds only other
        // classes' lessons shows the no-data text above an empty five-day grid.
        tvNoData.setVisibility(found > 0 ? View.GONE : View.VISIBLE);
        bindTable(cells, weekCount);
    }

    /**
     * 第一行是星期，之后每行一节课；第4节后有一行“下午”分隔
     */
    private void bindTable(String[][] cells, int weekCount) {
        // Clears the old rows so that a refresh does not add a second table below the first.
        tableLayout.removeAllViews();
        LinearLayout header = newRow();
        header.addView(newCell("", true));
        for (int w = 0; w < weekCount; w++) {
            header.addView(newCell(WEEK_NAMES[w], true));
        }
        tableLayout.addView(header);
        addDivider("上午");
        for (int s = 0; s < SEQUENCE_NUM; s++) {
            // SEQUENCE_NUM / 2 is 4, so the afternoon label goes before the fifth period, at s =
            // 4.
            if (s == SEQUENCE_NUM / 2) {
                addDivider("下午");
            }
            LinearLayout row = newRow();
            row.addView(newCell("第" + (s + 1) + "节", true));
            for (int w = 0; w < weekCount; w++) {
                // Cells are indexed [week - 1][sequence - 1]; an empty slot shows a blank cell.
                String text = cells[w][s];
                row.addView(newCell(text == null ? "" : text, false));
            }
            tableLayout.addView(row);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(String text, boolean isTitle) {
        TextView cell = new TextView(getActivity());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(dp(isTitle ? 36 : 56));
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTitle ? 13 : 12);
        cell.setTextColor(isTitle ? Color.parseColor("#666666") : Color.parseColor("#333333"));
        cell.setBackgroundColor(isTitle ? Color.parseColor("#F2F2F2") : Color.WHITE);
        // Width 0 with weight 1 gives every cell in a row the same width; the 1-pixel margins
        // leave thin gaps between the cells.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(lp);
        return cell;
    }

    private void addDivider(String text) {
        TextView divider = new TextView(getActivity());
        divider.setText(text);
        divider.setGravity(Gravity.CENTER);
        divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        divider.setTextColor(Color.parseColor("#0099ff"));
        divider.setPadding(0, dp(4), 0, dp(4));
        tableLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 56dp at density 1.5 gives 84 + 0.5, which
        // becomes 84.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes a later onRefresh from the activity do nothing.
        tableLayout = null;
        tvNoData = null;
    }
}
