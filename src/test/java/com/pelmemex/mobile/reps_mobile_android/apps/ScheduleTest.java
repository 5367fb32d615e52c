/*
 * Exercises the schedule screen: the week list and paging, adding an entry through the date picker
 * dialog, and viewing and deleting one through the details screen. Tests seed the stub server's
 * schedules table, open the app from the apps list and poll the list until the expected text
 * appears or vanishes. Results of the add and details screens are fed back by hand with
 * receiveResult, since the screen under test does not see them otherwise. The static week held in
 * CalendarConfigInfo is reset before each test, because a screen that was not closed through its
 * back button leaves it set.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ScheduleActivity;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.activity.ScheduleAddNewActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ScheduleDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.aigestudio.datepicker.views.DatePicker;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F8–F10: the week schedule, adding, editing and deleting an entry. */
public class ScheduleTest extends AppTest {

    /** The week range is static and outlives a screen that was never left: start each test afresh. */
    @Before
    public void clearWeek() {
        // All four static fields go back to empty, so no test inherits the week another one moved
        // to.
        CalendarConfigInfo.day = "";
        CalendarConfigInfo.startDay = "";
        CalendarConfigInfo.endDay = "";
        CalendarConfigInfo.dates.clear();
    }

    /** The texts of every row of a list, as its adapter builds them. */
    static List<String> rows(ListView list) {
        // Unlike ChatTest.rows, each text of each row is a separate element, so contains checks
        // one whole text.
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.addAll(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Pre-order depth-first search that returns v itself when it matches, else the first match
     * among its descendants, else null.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps a day of the shown month on the date picker of the dialog on top. */
    static void pickDay(int day) {
        // Searches the latest dialog's whole window, so pickDay works only while the date dialog
        // is the newest one.
        DatePicker p = (DatePicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
        // Measures at exactly 700 px wide with unbounded height and lays the picker out, so its
        // day cells have positions for the touch below.
        p.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        p.layout(0, 0, 700, p.getMeasuredHeight());
        float density = p.getResources().getDisplayMetrics().density;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index = the weekday of the 1st counted from 0 (Calendar's Sunday is 1) plus day -
        // 1; if the 1st is a Wednesday (DAY_OF_WEEK 4), day 5 gives 3 + 4 = 7, the first column of
        // the second row.
        int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // 700 px over 7 columns is 100 px a column, and x is the column's centre; y takes rows
        // that start 80 density units down and are 44 units tall, aiming at the row's centre, so
        // index 7 gives x = 50 and y = (80 + 44 * 1.5) * density.
        float x = 100 * (index % 7 + 0.5f), y = 80 * density + 44 * density * (index / 7 + 0.5f);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart make a tap.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static ScheduleActivity open(String user) {
        // Role 20 with the app's title in the apps list.
        return AppsTest.openApp(user, 20, "日程", ScheduleActivity.class);
    }

    static void waitForRows(final ScheduleActivity s, final String what, final boolean shown) {
        // The lambda looks the list up again on each poll; with shown false it waits until the
        // text is gone.
        waitFor(what, () -> rows((ListView) s.findViewById(R.id.schedule_listview)).contains(what) == shown);
    }

    /**
     * Today plus offset days in yyyy-MM-dd, in the default time zone, the form the seeded rows
     * use.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void f8WeekShowsItsEntriesAndTheNextWeekItsOwn() {
        // One entry today and one a week later, both for a2002, the account of teacher2.
        StubServer.table("schedules").add(StubServer.obj("id", "scA", "accountId", "a2002", "day", day(0), "time", "08:00", "content", "今天的听课安排"));
        StubServer.table("schedules").add(StubServer.obj("id", "scB", "accountId", "a2002", "day", day(7), "time", "09:30", "content", "下周的家访"));
        ScheduleActivity s = open("teacher2");
        waitForRows(s, "今天的听课安排", true);
        assertFalse(rows((ListView) s.findViewById(R.id.schedule_listview)).contains("下周的家访"));
        // Seven rows, one for each day of the week.
        assertEquals(7, ((ListView) s.findViewById(R.id.schedule_listview)).getAdapter().getCount());
        // The right arrow moves the list one week forward.
        s.findViewById(R.id.iv_schedule_date_right).performClick();
        waitForRows(s, "下周的家访", true);
        assertFalse(rows((ListView) s.findViewById(R.id.schedule_listview)).contains("今天的听课安排"));
        // Opened again while that week is still held (left without the screen's back button).
        ScheduleActivity again = launch(ScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        // The new screen starts on the held week, so the next week's entry shows without paging.
        waitForRows(again, "下周的家访", true);
        // The left arrow moves one week back, to the current week.
        again.findViewById(R.id.iv_schedule_date_left).performClick();
        waitForRows(again, "今天的听课安排", true);
        assertEquals(7, ((ListView) again.findViewById(R.id.schedule_listview)).getAdapter().getCount());
    }

    @Test
    public void f9AnEntryAddedOnASingleDigitDateShowsInItsWeek() {
        ScheduleActivity s = open("teacher2");
        // Waits for the seven-day week to load before the add button is used.
        waitFor("the week", () -> ((ListView) s.findViewById(R.id.schedule_listview)).getAdapter().getCount() == 7);
        s.findViewById(R.id.add_schedule).performClick();
        ScheduleAddNewActivity add = follow(ScheduleAddNewActivity.class);
        add.findViewById(R.id.schedule_add_day).performClick();
        // Picks the 5th of the current month, a single-digit day.
        pickDay(5);
        ((EditText) add.findViewById(R.id.et_schedule_content)).setText("五号的教研课");
        add.findViewById(R.id.btn_commit).performClick();
        // The add screen finishing is the sign that the save has returned.
        waitFor("the entry stored", () -> add.isFinishing());
        // The expected day is zero-padded: 2-digit month and "-05".
        String fifth = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-05";
        // The first of the account's rows; no schedule is seeded in this test, so it is the one
        // just added.
        assertEquals(fifth, StubServer.str(StubServer.where("schedules", "accountId", "a2002").get(0), "day"));
        // Result code 2 with no data goes to the schedule screen, as if the add screen had
        // returned.
        shadowOf(s).receiveResult(add.getIntent(), 2, null);
        s.findViewById(R.id.schedule_calendar).performClick();
        // Picking the 5th on the screen's own calendar moves the list to that day's week.
        pickDay(5);
        waitForRows(s, "五号的教研课", true);
    }

    @Test
    public void f10AnEntryIsViewedAndDeleted() {
        StubServer.table("schedules").add(StubServer.obj("id", "scA", "accountId", "a2002", "day", day(0), "time", "08:00", "content", "今天的听课安排"));
        final ScheduleActivity s = open("teacher2");
        waitForRows(s, "今天的听课安排", true);
        ListView list = (ListView) s.findViewById(R.id.schedule_listview);
        // Measures and lays out the list so it creates its own child rows; the row clicked below
        // must be one of these, not a copy built by the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        View entry = null;
        // Stops at the first child showing the text; if none does, entry stays null and the click
        // throws.
        for (int i = 0; i < list.getChildCount() && entry == null; i++) {
            if (texts(list.getChildAt(i)).contains("今天的听课安排")) {
                entry = list.getChildAt(i).findViewById(R.id.schedule_relayout);
            }
        }
        entry.performClick();
        ScheduleDetailsActivity details = follow(ScheduleDetailsActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).contains("今天的听课安排"));
        // The title bar's right button opens a popup menu.
        details.findViewById(R.id.titlebar_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) find(popup.getContentView(), ListView.class);
        // Position 1 of the popup's list is the item the test expects to delete the entry.
        menu.performItemClick(null, 1, 1);
        waitFor("the entry deleted", () -> details.isFinishing());
        assertTrue(StubServer.where("schedules", "accountId", "a2002").isEmpty());
        // Result code 1 goes back to the schedule screen so it reloads its week.
        shadowOf(s).receiveResult(details.getIntent(), 1, null);
        waitForRows(s, "今天的听课安排", false);
    }
}
