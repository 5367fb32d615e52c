/*
 * Robolectric tests of the bureau, school and class notice lists and of reading one notice, driven
 * from the home grid against the StubServer. notice() writes rows into the server's notices table
 * before the app asks for them. rows() turns a list into titles, adding "*" when a row's
 * background is the unread grey, and loaded() waits for the first page or the empty view. back()
 * hands the detail screen's result back to the list screen, after which the row's shading is
 * checked again. NoticeNewsTest also uses tapApp.
 */
package com.pelmemex.mobile.reps_mobile_android.notice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SchoolNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.MyApplicationInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.BitmapValue;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ClassData;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.NoticeBaseData;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1–D4: the three notice lists with their unread shading, and reading a notice. */
public class NoticeTest extends AppTest {

    /** Puts a notice straight into the server's state (before the app asks for it). */
    static void notice(String id, String type, String refIds, String title, String author, String time) {
        // The content is the title plus a fixed suffix, the picture is empty, and organizeId is
        // always sch1. The audience comes from type and refIds.
        StubServer.table("notices").add(StubServer.obj("id", id, "type", type, "refIds", refIds, "title", title,
                "content", title + "：详见附件。", "picture", "", "accountId", author, "organizeId", "sch1", "createTime", time));
    }

    /** A time after any the server has stamped so far (its times have whole seconds). */
    static String later() {
        // One minute past now, cut to whole seconds, so it lies after every time stamped so far;
        // the bureau test expects such a notice to head the list.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
    }

    /** Taps an app of the home screen's grid by its name. */
    static void tapApp(CustomBaseActivity home, String name) {
        // Only a visible gridview is read, so the home screen's app grid must be showing.
        GridView grid = (GridView) visible(home.getWindow().getDecorView(), R.id.gridview);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(((MyApplicationInfo) a.getItem(i)).getTitle())) {
                // Unlike tapTile, this passes a real row view to the click.
                grid.performItemClick(a.getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no app " + name);
    }

    /** The rows a notice list shows, each as its title, marked "*" when shaded as unread. */
    static List<String> rows(XListView lv) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = lv.getAdapter();
        // Unread shading is detected by exact equality with this colour; any other background
        // counts as read.
        int grey = lv.getResources().getColor(R.color.default_dep7_grey_color);
        for (int i = 0; i < a.getCount(); i++) {
            // Only NoticeBaseData items count, which skips the XListView's header and footer
            // entries.
            if (a.getItem(i) instanceof NoticeBaseData) {
                View row = a.getView(i, null, lv);
                // A row background that is not a ColorDrawable would throw ClassCastException
                // here.
                ColorDrawable bg = (ColorDrawable) row.findViewById(R.id.notice_background).getBackground();
                String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
                out.add(bg.getColor() == grey ? title + "*" : title);
            }
        }
        return out;
    }

    /** Waits for a list's first page and returns its rows. */
    static List<String> loaded(final View root) {
        final XListView lv = (XListView) visible(root, R.id.lv_notice);
        // Stops once a row is present or the no-data view is visible, so an empty list returns an
        // empty list rather than waiting on.
        waitFor("the notices", () -> rows(lv).size() > 0 || visible(root, R.id.notice_nodata) != null);
        return rows(lv);
    }

    /** The list of one class tab of the class notices screen. */
    static View classTab(ClassNoticeActivity2 screen, String classId) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A class tab is matched by the ClassData stored in its fragment's "class" argument; a
            // live fragment without that argument would throw.
            if (f != null && classId.equals(((ClassData) f.getArguments().getSerializable("class")).getClassid())) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab for " + classId);
    }

    /** Taps the row with this title. */
    static void tapRow(View root, String title) {
        XListView lv = (XListView) visible(root, R.id.lv_notice);
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof NoticeBaseData && title.equals(((NoticeBaseData) a.getItem(i)).getTitle())) {
                lv.performItemClick(a.getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Leaves a screen by its back button and hands its result to the screen that opened it. */
    static void back(Activity parent, Activity child) {
        // The left title-bar button must finish the child. Its result code and intent are then
        // delivered to the parent by hand, because Robolectric does not deliver a finished
        // activity's result on its own.
        child.findViewById(R.id.titlebar_left).performClick();
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * teacher1 sees the CITY notice and the seeded winter-safety notice, both shaded, but not the
     * SCHOOL one. A DISTRICT notice stamped later is added and the list reopened. The new notice
     * now leads and is shaded, while the two seen on the first visit no longer are.
     */
    @Test
    public void bureauNoticesShowTheOrganisationsNoticesAndShadeTheUnreadOnes() {
        notice("n11", "CITY", "org-hg", "全市教师培训安排", "a1001", "2026-12-09 09:00:00");
        notice("n12", "SCHOOL", "sch1", "学校运动会", "a1002", "2026-12-10 09:00:00");
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapApp(home, "教育局通知");
        EduNoticeActivity list = follow(EduNoticeActivity.class);
        assertEquals(Arrays.asList("全市教师培训安排*", "关于做好冬季校园安全工作的通知*"), loaded(list.getWindow().getDecorView()));

        notice("n13", "DISTRICT", "org-hz", "寒假放假通知", "a1001", later());
        tapApp(home, "教育局通知");
        list = follow(EduNoticeActivity.class);
        assertEquals(Arrays.asList("寒假放假通知*", "全市教师培训安排", "关于做好冬季校园安全工作的通知"), loaded(list.getWindow().getDecorView()));
    }

    @Test
    public void schoolNoticesShowTheSchoolsNoticesWithMineNeverShaded() {
        notice("n11", "SCHOOL", "sch1", "校车停运通知", "a2001", "2026-12-09 09:00:00");
        notice("n12", "SCHOOL", "sch2", "外校通知", "a2001", "2026-12-10 09:00:00");
        CustomBaseActivity home = login("xiaozhang", "123456", 10, CustomBaseActivity.class);
        tapApp(home, "学校通知");
        SchoolNoticeActivity2 list = follow(SchoolNoticeActivity2.class);
        assertEquals(Arrays.asList("校车停运通知*", "期末考试安排"), loaded(list.getWindow().getDecorView()));
    }

    @Test
    public void classNoticesShowOneTabPerClass() {
        notice("n11", "CLASSES", "c1", "春游报名", "a2002", "2026-12-09 09:00:00");
        notice("n12", "CLASSES", "c2", "二班卫生检查", "a2002", "2026-12-10 09:00:00");
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapApp(home, "班级通知");
        ClassNoticeActivity2 screen = follow(ClassNoticeActivity2.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_class_notice);
        assertEquals("一(1)班", pager.getAdapter().getPageTitle(0));
        assertEquals("一(2)班", pager.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("春游报名*", "家长会通知"), loaded(classTab(screen, "c1")));
        assertEquals(Arrays.asList("二班卫生检查*"), loaded(classTab(screen, "c2")));
    }

    @Test
    public void readingAClassNoticeShowsItAndUnshadesItsRow() {
        // student1 opens the unread 家长会通知. The detail shows the title, the content indented by
        // four spaces, the date to the minute, and one picture whose URL the server resolves.
        // There is no right title-bar button, and after going back the row is no longer shaded.
        CustomBaseActivity home = login("student1", "123456", 30, CustomBaseActivity.class);
        tapApp(home, "班级通知");
        ClassNoticeActivity2 screen = follow(ClassNoticeActivity2.class);
        assertEquals(Arrays.asList("家长会通知*"), loaded(classTab(screen, "c1")));

        tapRow(classTab(screen, "c1"), "家长会通知");
        EduNoticeDetailActivity detail = follow(EduNoticeDetailActivity.class);
        assertEquals("家长会通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("    本周五下午三点召开一(1)班家长会。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2026-12-08 16:20", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
        MyGridView pictures = (MyGridView) detail.findViewById(R.id.notice_row_image_layout);
        assertEquals(1, pictures.getAdapter().getCount());
        assertEquals(StubServer.fileUrl("rrt/notice/201612/parents_meeting_s.jpg"),
                ((BitmapValue) pictures.getAdapter().getItem(0)).getUrl());
        // visible returns null here, so the right button is absent or not shown.
        assertNull(visible(detail.getWindow().getDecorView(), R.id.titlebar_right));

        back(screen, detail);
        // The row is read again only after the result has reached the list screen.
        assertEquals(Arrays.asList("家长会通知"), rows((XListView) visible(classTab(screen, "c1"), R.id.lv_notice)));
    }
}
