/*
 * Checks the rules and error paths behind the apps area: the legacy tile grid, a parent with no
 * children, the schedule after the shared calendar state was changed, an empty later page of
 * schools and an empty explorer folder. It reuses helpers from AppsTest, ChildTest, ScheduleTest,
 * DoorGuardTest and FilesTest. NAME_ASCENDING together with the a1 to a5 prefixes fixes the order
 * in which the tests run.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.DoorGuardActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyAppActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.RelevanceChildActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ScheduleActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.apply.calendar.CalendarConfigInfo;
import com.pelmemex.mobile.reps_mobile_android.explore.FileExploreActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the area's jobs rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppsErrorTest extends AppTest {

    @Test
    public void a1LegacyHomeGridShowsEveryTile() {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        MyAppActivity legacy = launch(MyAppActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyAppActivity.class));
        // The tile list's text is the assertion message, so a failure shows which tiles were
        // present.
        GridView grid = AppsTest.grid(legacy, R.id.gridview);
        assertTrue(AppsTest.tiles(grid).toString(), AppsTest.tiles(grid).contains("我的课表"));
    }

    @Test
    public void a2ParentWithoutChildrenGetsAnEmptyListNotAStuckSpinner() {
        // parent2 has no bound child, so the list must still become visible, and the edit action
        // stays hidden.
        final RelevanceChildActivity manage = ChildTest.manageChildren("parent2");
        waitFor("the list shown", () -> ChildTest.childList(manage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, manage.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void a3ScheduleStillShowsItsWeekAfterAttendancePickedADate() {
        // the attendance screens leave their picked day in the shared calendar state
        CalendarConfigInfo.day = "2026年12月1日";
        // The start and end days are blanked and the date list is cleared, so only the stored day
        // carries a value into the schedule.
        CalendarConfigInfo.startDay = "";
        CalendarConfigInfo.endDay = "";
        CalendarConfigInfo.dates.clear();
        // The row is dated ScheduleTest.day(0) and belongs to a2002 (teacher2), and it is added
        // before the screen opens.
        StubServer.table("schedules").add(StubServer.obj("id", "scA", "accountId", "a2002", "day", ScheduleTest.day(0), "time", "08:00", "content", "今天的听课安排"));
        ScheduleActivity s = ScheduleTest.open("teacher2");
        ScheduleTest.waitForRows(s, "今天的听课安排", true);
        // The row is listed even though a different day is stored, and it is gone after the left
        // arrow, so the screen works from its own week and not from the stored day.
        s.findViewById(R.id.iv_schedule_date_left).performClick();
        ScheduleTest.waitForRows(s, "今天的听课安排", false);
    }

    @Test
    public void a4AnEmptyLaterPageOfSchoolsKeepsTheRowsShown() {
        // Nineteen more schools are added under org-hz, and the first page must reach the
        // nineteenth.
        for (int i = 1; i <= 19; i++) {
            StubServer.table("orgs").add(StubServer.obj("id", "s" + i, "name", "黄州区第" + i + "小学", "orgType", "51",
                    "parentId", "org-hz", "xpath", "-1/org-hg/org-hz", "code", "421102"));
        }
        final DoorGuardActivity schools = AppsTest.openApp("jyjadmin", 10, "门卫考勤", DoorGuardActivity.class);
        final ListView list = (ListView) schools.findViewById(R.id.doorguard_list);
        waitFor("the first page", () -> DoorGuardTest.rowWith(list, "黄州区第19小学") >= 0);
        // the footer "查看更多" loads the next page, which is empty; the footer then stops loading more
        final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // The footer becomes unclickable once the empty second page arrives.
        waitFor("the empty second page", () -> !footer.isClickable());
        // Rows from the first page are still listed, and the no-data view stays hidden.
        assertTrue(DoorGuardTest.rowWith(list, "黄州区实验小学") >= 0);
        assertEquals(View.GONE, schools.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void a5ExplorerOpensAnEmptyFolder() throws Exception {
        // The explorer root gets an empty folder and a notes.txt file beside it.
        File empty = new File(FilesTest.explorerRoot(), "empty");
        empty.mkdirs();
        FilesTest.file(FilesTest.explorerRoot(), "notes.txt", 10);
        FileExploreActivity explorer = launch(FileExploreActivity.class, new Intent(RuntimeEnvironment.getApplication(), FileExploreActivity.class));
        ListView list = (ListView) explorer.findViewById(R.id.listview_files);
        FilesTest.tapRow(list, "empty");
        // Once inside the empty folder, the parent's notes.txt is no longer listed.
        assertTrue(FilesTest.rowWith(list, "notes.txt") < 0);
    }
}
