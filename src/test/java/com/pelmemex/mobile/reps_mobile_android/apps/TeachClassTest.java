/*
 * Checks a teacher's teaching classes: deleting one, editing its subjects, and listing classes per
 * organisation. teachClasses logs teacher2 in, opens the list from the drawer's organisation row
 * and waits for both stub classes. swipeMenu finds a row by class name and clicks a swipe-menu
 * button by its exact text through the recursive click helper. Results are read back from the stub
 * server's teaching table and from ConfigUtils, which holds the class chosen for the timetable.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TeachClassActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TeachClassUpdateActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TeachingClassesActivity;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F15–F17: a teacher's teaching classes. */
public class TeachClassTest extends AppTest {

    /** Teacher2 opens the drawer's organisation header and its right title: the teaching classes. */
    static TeachClassActivity teachClasses() {
        CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        ListView drawer = AppsTest.drawer(home);
        // The adapter position equal to the header count is the first row after the drawer's
        // headers, the organisation row; it is built fresh, so the click reaches only listeners
        // set while binding.
        drawer.getAdapter().getView(drawer.getHeaderViewsCount(), null, drawer).findViewById(R.id.right_title).performClick();
        TeachClassActivity classes = follow(TeachClassActivity.class);
        final ListView list = (ListView) classes.findViewById(R.id.teach_class_list);
        // The stub data holds two teaching classes for teacher2.
        waitFor("the teaching classes", () -> list.getAdapter().getCount() == 2);
        return classes;
    }

    /** Taps the swipe-menu button with this title on the row showing the class. */
    static void swipeMenu(ListView list, String className, String button) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // texts(row).toString() joins the row's texts, so any text containing the class name
            // matches the row.
            if (texts(row).toString().contains(className)) {
                // The click's result is not checked: if no button has that text, nothing is
                // clicked and the method still returns.
                click(row, button);
                return;
            }
        }
        throw new AssertionError("no row " + className);
    }

    /**
     * Depth-first search that clicks the first TextView, Buttons included, whose whole text equals
     * the given one and reports whether it clicked.
     */
    static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void f15DeletingATeachingClassLeavesTheOtherForTheTimetable() {
        TeachClassActivity classes = teachClasses();
        ListView list = (ListView) classes.findViewById(R.id.teach_class_list);
        swipeMenu(list, "一(2)班", "删除");
        // Accepts the confirmation dialog the delete button raises.
        AppsTest.confirm();
        waitFor("the class deleted", () -> list.getAdapter().getCount() == 1);
        // The deleted class's row, id tc4, is gone from the stub table.
        assertNull(StubServer.find("teaching", "id", "tc4"));
        // Leaving the screen stores the class that is left as the timetable's class, read back
        // below from ConfigUtils.
        classes.goBack();
        assertEquals("c1", ConfigUtils.getString(RuntimeEnvironment.getApplication(), "school_class_id"));
        assertEquals("一(1)班", ConfigUtils.getString(RuntimeEnvironment.getApplication(), "school_class_name"));
    }

    @Test
    public void f16EditingATeachingClassAddsASubject() {
        TeachClassActivity classes = teachClasses();
        swipeMenu((ListView) classes.findViewById(R.id.teach_class_list), "一(2)班", "编辑");
        TeachClassUpdateActivity edit = follow(TeachClassUpdateActivity.class);
        final GridView grid = (GridView) edit.findViewById(R.id.grid_subject);
        // The grid's adapter is set only after the subjects load, hence the null check.
        waitFor("the subjects", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Position 2 is the third subject.
        grid.performItemClick(null, 2, 2);
        ((RadioButton) edit.findViewById(R.id.head_no)).setChecked(true);
        edit.findViewById(R.id.btn_commit).performClick();
        waitFor("the class saved", () -> edit.isFinishing());
        // The stored courses become the comma-joined codes "02,03".
        assertEquals("02,03", StubServer.str(StubServer.find("teaching", "id", "tc4"), "courses"));
    }

    @Test
    public void f17TeachingClassesPerOrganisationFromTheDrawer() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        AppsTest.drawerItem(home, R.string.setting_teachclasses);
        TeachingClassesActivity per = follow(TeachingClassesActivity.class);
        ViewPager pager = (ViewPager) per.findViewById(R.id.teaching_classes_list);
        assertTrue(texts(per.findViewById(R.id.teaching_classes_organized)).contains("黄州区实验小学"));
        // The first page of the pager shows both classes of the organisation.
        assertTrue(texts(pager.getChildAt(0)).containsAll(Arrays.asList("一(1)班", "一(2)班")));
    }
}
