/*
 * Robolectric tests that log in against the stub server, lay out the home and apps grids, tap
 * their tiles, and then check the screen each tile opens and the rows the stub server holds
 * afterwards. The static helpers build on each other: grid measures and lays out a GridView so its
 * children exist, tiles and tile read those children by their texts, and tap clicks the matching
 * child. appsTab and openApp are built from these helpers. drawer, drawerItem and confirm reach
 * the navigation drawer and the top dialog, and the other test classes reuse them. Where a test
 * seeds StubServer tables before logging in, the screens' first fetches already see those rows; f7
 * adds a row afterwards to check a reload.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyResourceActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SignInIntegralActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SyllabusActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.WagesActivity;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.CollectionData;
import com.pelmemex.mobile.reps_mobile_android.service.DownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1–F7, F14: the home and apps grids and the screens their tiles open. */
public class AppsTest extends AppTest {

    /**
     * Formats today's date in the default time zone as yyyy-MM-dd, the same pattern f2 uses for
     * its seeded sign-in dates, so stored dates compare as plain strings.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Lays out a grid so its tiles exist as views. */
    static GridView grid(Activity a, int id) {
        // Measuring with an exact width of 720 and a height of at most 1280, then laying out at
        // 0,0 to 720,1280, makes the GridView create its child views; without a layout pass an
        // AdapterView has no children, and tiles, tile and tap would find nothing.
        final GridView grid = (GridView) visible(a.getWindow().getDecorView(), id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    /**
     * Collects the texts of the children created by the last layout, in child order, so tiles that
     * did not fit in the 1280-pixel height are not included.
     */
    static List<String> tiles(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.addAll(texts(grid.getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first child whose texts include the exact string; a miss fails with the list of
     * tiles found, which shows what the grid actually holds.
     */
    static View tile(GridView grid, String tile) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(tile)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + tile + " in " + tiles(grid));
    }

    static void tap(GridView grid, String tile) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(tile)) {
                // Passes the child index as both position and id; the index equals the adapter
                // position only because the grid was freshly laid out from its top, so child 0 is
                // item 0.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + tile + " in " + tiles(grid));
    }

    /** The apps tab of the home screen. */
    static GridView appsTab(final CustomBaseActivity home) {
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(3).performClick();
        // The tab switch may show the grid later, so the wait keeps checking for a visible
        // gridview_apply; without it, grid would call measure on null.
        waitFor("apps grid", () -> visible(home.getWindow().getDecorView(), R.id.gridview_apply) != null);
        return grid(home, R.id.gridview_apply);
    }

    /** Logs in and taps the apps tab's tile; the tile's screen is followed. */
    public static <T extends Activity> T openApp(String name, int role, String tile, Class<T> screen) {
        // All logins in these tests use the password 123456, and the role is passed through to
        // login unchanged.
        CustomBaseActivity home = login(name, "123456", role, CustomBaseActivity.class);
        tap(appsTab(home), tile);
        return follow(screen);
    }

    /** The drawer's list (the home screen's drawer, built at start). */
    public static ListView drawer(Activity home) {
        try {
            // getDeclaredField looks only at the class it is called on, so the class that declares
            // result is named here rather than home.getClass(), which may be a subclass.
            java.lang.reflect.Field f = com.pelmemex.mobile.reps_mobile_android.activity.BaseDrawerFragmentActivity.class.getDeclaredField("result");
            // setAccessible lifts Java's access checks, so the field can be read whatever its
            // modifier.
            f.setAccessible(true);
            return ((com.mikepenz.materialdrawer.Drawer) f.get(home)).getListView();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion, so callers need not
            // declare a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Taps the drawer item with this name. */
    public static void drawerItem(Activity home, int nameRes) {
        ListView list = drawer(home);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            // Only Nameable items are compared, and they are matched by string resource id rather
            // than by displayed text, so the match holds in any locale; other items are skipped.
            if (item instanceof com.mikepenz.materialdrawer.model.interfaces.Nameable
                    && ((com.mikepenz.materialdrawer.model.interfaces.Nameable) item).getNameRes() == nameRes) {
                // A fresh row view from the adapter is passed as the clicked view, together with
                // the adapter's own item id, so the drawer's listener gets the same position and
                // id a real tap would give.
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer item " + home.getString(nameRes));
    }

    /** The confirm button of the dialog on top. */
    public static void confirm() {
        // A dialog must already be showing; with none, getLatestDialog gives null and the click
        // fails with a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void f1HomeGridShowsTheTilesAndOpensTheTimetable() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        GridView grid = grid(home, R.id.gridview);
        // containsAll lets the grid hold more tiles, in any order; the whole list is used as the
        // failure message.
        assertTrue(tiles(grid).toString(), tiles(grid).containsAll(Arrays.asList("校园资讯", "学校通知", "班级通知", "我的课表")));
        // the school's exam notice is unread: its tile is marked, the news tile is not
        assertEquals(View.VISIBLE, tile(grid, "学校通知").findViewById(R.id.item_unread).getVisibility());
        assertEquals(View.GONE, tile(grid, "校园资讯").findViewById(R.id.item_unread).getVisibility());
        tap(grid, "我的课表");
        follow(SyllabusActivity.class);
    }

    @Test
    public void f2SigningInTodayMarksTheDayAndTheScore() {
        // signed in yesterday and the day before: today is the third day in a row
        for (int day = 1; day <= 2; day++) {
            // Day 1 is yesterday with score 2, and day 2 is the day before with score 1. These add
            // up to the 3 the screen is waited for below, and they leave two rows for a2002 before
            // today's sign-in.
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.add(java.util.Calendar.DAY_OF_MONTH, -day);
            StubServer.table("signins").add(StubServer.obj("accountId", "a2002",
                    "date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "score", day == 1 ? 2 : 1));
        }
        final CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        final TextView status = (TextView) visible(home.getWindow().getDecorView(), R.id.sign_status);
        waitFor("sign-in status", () -> status.getText().length() > 0);
        status.performClick();
        final SignInIntegralActivity sign = follow(SignInIntegralActivity.class);
        final TextView btn = (TextView) sign.findViewById(R.id.sign_btn);
        final TextView total = (TextView) sign.findViewById(R.id.sign_in_integral);
        // Waiting for 3 shows that the two seeded rows have been read before the button is
        // pressed.
        waitFor("the month's sign-ins", () -> "3".equals(total.getText().toString()));
        btn.performClick();
        // Three rows for a2002 means exactly one new row was stored; get(2) takes it as the last
        // one in table order, after the two seeded rows.
        waitFor("the sign-in stored", () -> StubServer.where("signins", "accountId", "a2002").size() == 3);
        JsonObject s = StubServer.where("signins", "accountId", "a2002").get(2);
        assertEquals(today(), StubServer.str(s, "date"));
        // 3, with 20 more on the day that completes the month so far
        assertEquals(3, StubServer.num(s, "score") % 20);
        waitFor("the day marked", () -> "已签到".equals(btn.getText().toString()));
        // Worked example: the third consecutive day shows +3 and a hint ending in 签到第3天, matching
        // the stored score of 3 modulo 20.
        assertEquals("+3积分", ((TextView) sign.findViewById(R.id.tv_integral)).getText().toString());
        assertTrue(((TextView) sign.findViewById(R.id.tv_hint)).getText().toString().endsWith("签到第3天"));
    }

    @Test
    public void f3TimetableShowsEachClassFromOneFetch() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tap(grid(home, R.id.gridview), "我的课表");
        final SyllabusActivity syllabus = follow(SyllabusActivity.class);
        final ViewPager pager = (ViewPager) syllabus.findViewById(R.id.vp_syallbus_notice);
        // The wait checks the whole pager's texts for a lesson and teacher joined by a newline;
        // page 0 is then checked for two more lessons of the same class.
        waitFor("the first class's table", () -> texts(pager).contains("语文\n张丽"));
        assertEquals("一(1)班", pager.getAdapter().getPageTitle(0));
        List<String> c1 = texts(pager.getChildAt(0));
        assertTrue(c1.toString(), c1.contains("数学\n陈明") && c1.contains("英语\n陈明"));
    }

    @Test
    public void f4AppsGridFollowsTheIdentity() {
        CustomBaseActivity home = login("parent1", "123456", 40, CustomBaseActivity.class);
        GridView grid = appsTab(home);
        // Unlike containsAll in f1, assertEquals on the list fixes both the order and the exact
        // set of tiles that role 40 gets.
        assertEquals(Arrays.asList("孩子的资源", "作业列表", "通知中心"), tiles(grid));
        tap(grid, "孩子的资源");
        MyResourceActivity res = follow(MyResourceActivity.class);
        final ViewPager pager = (ViewPager) res.findViewById(R.id.resource_viewpager);
        waitFor("the child's collection", () -> texts(pager).contains("《秋天》课件"));
    }

    @Test
    public void f5HomeworkAppIsDownloadedWhenMissingAndOpenedWhenInstalled() throws Exception {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        GridView grid = appsTab(home);
        // The tap is expected to show a dialog, and confirm presses its confirm button so the
        // download is started.
        tap(grid, "全优学");
        confirm();
        final Intent[] started = new Intent[1];
        // Started services are taken off the application's queue one by one until one targets
        // DownLoadService, and any others taken on the way are dropped. The one-element array
        // holds the match because a lambda can only capture effectively final locals.
        waitFor("the download service", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(DownLoadService.class.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        Intent service = started[0];
        assertTrue(service.getStringExtra("appUrl").contains("apk/qyx_teacher_1.0.0.apk"));
        // Robolectric only records a started service, so the service is built from the captured
        // intent and onStartCommand is called with flags 0 and start id 1 to run the download.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // peek leaves the installer intent on the queue, so getNextStartedActivity can take it on
        // the next line.
        waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path points at the saved file, which must be named qyxteacher.apk and
        // must not be empty.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName(), apk.getName().equals("qyxteacher.apk") && apk.length() > 0);

        // A PackageInfo for the package name from VersionConfig is installed in the shadow package
        // manager, so the app counts as present on the second tap.
        PackageInfo p = new PackageInfo();
        p.packageName = VersionConfig.teacherPackageConfig();
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(p.packageName);
        // A launcher activity and an intent filter for ACTION_MAIN with CATEGORY_LAUNCHER are
        // registered under the package, so a launch-intent lookup for it can resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName(p.packageName, p.packageName + ".Main"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName(p.packageName, p.packageName + ".Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // The second tap must open the installed package instead of downloading; the started
        // intent carries a non-empty ACCESS_TOKEN and the login name under the key LOING_NAME.
        tap(grid, "全优学");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(p.packageName, open.getComponent().getPackageName());
        assertTrue(open.getStringExtra("ACCESS_TOKEN").length() > 0);
        assertEquals("teacher1", open.getStringExtra("LOING_NAME"));
    }

    @Test
    public void f6OaAppOpensTheBrowserWhenMissing() throws Exception {
        CustomBaseActivity home = login("xiaozhang", "123456", 10, CustomBaseActivity.class);
        tap(appsTab(home), "移动办公");
        // With no such package installed, the tap starts an ACTION_VIEW intent whose data ends in
        // .apk, rather than a download service as in f5.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith(".apk"));
    }

    @Test
    public void f7MyCollectionsAndDownloadsReloadWhenTheTabIsChosen() {
        MyResourceActivity res = openApp("teacher1", 20, "我的资源", MyResourceActivity.class);
        final ViewPager pager = (ViewPager) res.findViewById(R.id.resource_viewpager);
        // At first both pages list the same item; the check pager.getChildCount() > 1 keeps
        // getChildAt(1) from being read before the second page exists.
        waitFor("collections and downloads", () -> texts(pager.getChildAt(0)).contains("10以内加减法教案")
                && pager.getChildCount() > 1 && texts(pager.getChildAt(1)).contains("10以内加减法教案"));
        // downloaded on another device meanwhile: choosing the tab loads its list again
        StubServer.table("resDownloads").add(StubServer.obj("id", "rd9", "accountId", "a2001", "resId", "res3", "time", "2026-12-15 08:00:00"));
        // The row is added behind the screen's back, so it can only appear through a new fetch
        // when tab 1 is chosen; page 0 must still not show it.
        pager.setCurrentItem(1);
        waitFor("the new download", () -> texts(pager.getChildAt(1)).contains("英语字母歌微课"));
        assertTrue(!texts(pager.getChildAt(0)).contains("英语字母歌微课"));
    }

    @Test
    public void f14PayslipShowsMyMonths() {
        WagesActivity wages = openApp("teacher1", 20, "工资条", WagesActivity.class);
        final ExpandableListView list = (ExpandableListView) wages.findViewById(R.id.expand_lv_wages);
        // The wait ends once there are exactly two payslip groups; group 0 must be 2026年11月, and
        // child 2 of it is compared as one whole string.
        waitFor("payslips", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("2026年11月", list.getExpandableListAdapter().getGroup(0));
        assertTrue(list.getExpandableListAdapter().getChild(0, 2).toString(), list.getExpandableListAdapter().getChild(0, 2).equals("班主任津贴：300.00"));
    }
}
