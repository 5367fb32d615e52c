/*
 * Attendance tests for the door-guard screens. A @Before seeds today's door events, then each test
 * opens the 门卫考勤 tile through AppsTest.openApp and walks from schools to classes to students. Rows
 * are found by text with rowWith, which builds each row through the adapter, so counts and names
 * are read as the adapter renders them. Which screen the tile opens depends on the account, as the
 * head-teacher tests check.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassDoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.DoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.StudentDoorGuardActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F11–F13: attendance of the schools, of a school's classes and of one class's students. */
public class DoorGuardTest extends AppTest {

    /** Today student1 came and left, student2 came and is still in school, student3 has not come. */
    @Before
    public void todaysEvents() {
        // The events carry today's date, so they count for today whatever day the tests run; a3003
        // gets no event.
        String d = AppsTest.today();
        StubServer.table("doorEvents").add(StubServer.obj("accountId", "a3001", "event", "进门", "time", d + " 07:40:00"));
        StubServer.table("doorEvents").add(StubServer.obj("accountId", "a3001", "event", "出门", "time", d + " 16:30:00"));
        StubServer.table("doorEvents").add(StubServer.obj("accountId", "a3002", "event", "进门", "time", d + " 07:45:00"));
    }

    /** Row i of a list as its adapter builds it. */
    static View row(ListView list, int i) {
        // Builds a fresh row view with nothing to reuse, so rows off screen can be read as well.
        return list.getAdapter().getView(i, null, list);
    }

    static int rowWith(final ListView list, final String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static ClassDoorGuardActivity headTeachersClasses() {
        ClassDoorGuardActivity classes = AppsTest.openApp("teacher1", 20, "门卫考勤", ClassDoorGuardActivity.class);
        final ListView list = (ListView) classes.findViewById(R.id.class_doorguard_list);
        // Waits for 一(1)班, so callers can read the class rows straight away.
        waitFor("the class rows", () -> rowWith(list, "一(1)班") >= 0);
        return classes;
    }

    @Test
    public void f11SchoolsShowTodaysCountsAndOpenTheirClasses() {
        DoorGuardActivity schools = AppsTest.openApp("xiaozhang", 10, "门卫考勤", DoorGuardActivity.class);
        final ListView list = (ListView) schools.findViewById(R.id.doorguard_list);
        waitFor("the school rows", () -> rowWith(list, "黄州区实验小学") >= 0);
        View school = row(list, rowWith(list, "黄州区实验小学"));
        List<String> t = texts(school);
        System.out.println("school row: " + t);
        // contains checks whole texts, so the row must show the separate values 3, 2 and 1; which
        // value sits where is not checked.
        assertTrue(t.toString(), t.contains("3") && t.contains("2") && t.contains("1"));
        school.findViewById(R.id.shcool_name).performClick();
        ClassDoorGuardActivity classes = follow(ClassDoorGuardActivity.class);
        final ListView cl = (ListView) classes.findViewById(R.id.class_doorguard_list);
        waitFor("the school's classes", () -> rowWith(cl, "一(1)班") >= 0 && rowWith(cl, "一(2)班") >= 0);
    }

    @Test
    public void aTeacherWhosePersonIdIsPartOfTheHeadTeachersIsNoHeadTeacher() {
        // teacher2 teaches class c1, whose head teacher is p2001
        StubServer.find("accounts", "loginName", "teacher2").addProperty("personId", "p200");
        // personId p200 is a prefix of the head teacher's p2001; expecting DoorGuardActivity
        // rather than ClassDoorGuardActivity shows that a partial id does not make the account
        // head teacher.
        AppsTest.openApp("teacher2", 20, "门卫考勤", DoorGuardActivity.class);
    }

    @Test
    public void f12HeadTeacherSeesOnlyTheirClass() {
        ClassDoorGuardActivity classes = headTeachersClasses();
        ListView list = (ListView) classes.findViewById(R.id.class_doorguard_list);
        // -1 means 一(2)班 is absent, so teacher1 sees only the class they head.
        assertEquals(-1, rowWith(list, "一(2)班"));
        List<String> t = texts(row(list, rowWith(list, "一(1)班")));
        System.out.println("class row: " + t);
        assertTrue(t.toString(), t.contains("2"));
    }

    @Test
    public void f13StudentsOfTheClassPerEvent() {
        ClassDoorGuardActivity classes = headTeachersClasses();
        ListView list = (ListView) classes.findViewById(R.id.class_doorguard_list);
        row(list, rowWith(list, "一(1)班")).findViewById(R.id.class_name).performClick();
        StudentDoorGuardActivity students = follow(StudentDoorGuardActivity.class);
        final ViewPager pager = (ViewPager) students.findViewById(R.id.vp_doorguard_view);
        waitFor("students who came", () -> texts(pager.getChildAt(0)).contains("刘小明") && texts(pager.getChildAt(0)).contains("赵小红"));
        pager.setCurrentItem(1);
        // After the switch to page 1, every pager child is scanned, because a ViewPager's child
        // order need not match page order; one page must list 刘小明, who left, without 赵小红, who did
        // not.
        waitFor("students who left", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                List<String> t = texts(pager.getChildAt(i));
                if (t.contains("刘小明") && !t.contains("赵小红")) {
                    return true;
                }
            }
            return false;
        });
    }
}
