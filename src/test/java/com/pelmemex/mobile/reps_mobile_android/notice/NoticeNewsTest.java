/*
 * Robolectric tests that drive the news screen, the school and class safety screens, the comment
 * dialog and the ignore-bind dialog against the StubServer, then read back what lists, pop-ups and
 * the server's state hold. Static helpers find a pager tab's list by its fragment's "index"
 * argument and collect titles or school names from an adapter. Other helpers open the apps tab to
 * tap a tile by title, or search a view tree depth-first for its first WebView. Each test first
 * logs in through the inherited login and follows started activities in the order the app opens
 * them. waitFor polls wherever a list fills asynchronously.
 */
package com.pelmemex.mobile.reps_mobile_android.notice;

import android.content.Intent;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassSafetyActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.MyStayBindListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NewsActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NewsDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SchoolSafetyActivity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.News;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SchoolSafetyData;
import com.pelmemex.mobile.reps_mobile_android.common.apply.MyApplyInfo;
import com.pelmemex.mobile.reps_mobile_android.dialog.CommentDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.tapApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D9–D12: campus news, school and class safety, the birthday dialog. */
public class NoticeNewsTest extends AppTest {

    /** The list of the news tab at this position. */
    static ListView newsTab(NewsActivity screen, int index) {
        // Scans every fragment the manager holds, skipping null slots and fragments whose view is
        // not yet created, since a ViewPager keeps only some pages alive. The first fragment whose
        // "index" argument matches supplies its lv_news list. A live fragment without arguments
        // would throw NullPointerException here.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("index") == index && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lv_news);
            }
        }
        // Fails the test instead of returning null, so callers can use the result directly.
        throw new AssertionError("no tab " + index);
    }

    /**
     * Collects News titles in adapter order and skips every other item, including nulls from
     * header or footer entries, so a list still loading yields an empty list.
     */
    static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof News) {
                out.add(((News) a.getItem(i)).title);
            }
        }
        return out;
    }

    /** Opens the apps tab and taps the tile with this name. */
    static void tapTile(CustomBaseActivity home, String name) {
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(3).performClick();
        // The fourth bottom-menu item shows the apps page, and its grid may not exist yet, so the
        // visible gridview_apply is polled for before being read.
        waitFor("apps grid", () -> visible(home.getWindow().getDecorView(), R.id.gridview_apply) != null);
        GridView grid = (GridView) visible(home.getWindow().getDecorView(), R.id.gridview_apply);
        // Tiles are matched by their MyApplyInfo title; the first match is clicked with a null
        // view and its position as id, and the method returns there.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MyApplyInfo) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Reads the school of every SchoolSafetyData row still in the adapter, so after a filter it
     * reports exactly which schools remain.
     */
    static List<String> schools(SchoolSafetyActivity screen) {
        ListAdapter a = ((ListView) screen.findViewById(R.id.school_safety_list)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof SchoolSafetyData) {
                out.add(((SchoolSafetyData) a.getItem(i)).getSchool());
            }
        }
        return out;
    }

    /**
     * parent1 opens the news app and sees five tabs in a fixed order. The all tab loads four items
     * with the winter-break download first, and tab 3 holds one education item. Tapping that item
     * opens a detail screen whose WebView received the item's body.
     */
    @Test
    public void newsShowsFiveTabsAndAnItemsDetail() {
        CustomBaseActivity home = login("parent1", "123456", 40, CustomBaseActivity.class);
        tapApp(home, "校园资讯");
        final NewsActivity news = follow(NewsActivity.class);
        ViewPager pager = (ViewPager) news.findViewById(R.id.vp_news);
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("全部", "成果展示", "专题活动", "教育资讯", "相关下载"), tabs);
        // The first tab fills asynchronously, so the wait lasts until four News rows appear before
        // their order is checked.
        waitFor("all news", () -> titles(newsTab(news, 0)).size() == 4);
        assertEquals("寒假作息时间表下载", titles(newsTab(news, 0)).get(0));

        // Jumping to tab 3 without animation makes the pager create that page, whose list then
        // loads on its own.
        pager.setCurrentItem(3, false);
        waitFor("the education news", () -> titles(newsTab(news, 3)).size() > 0);
        assertEquals(Arrays.asList("区教育局召开冬季安全工作会议"), titles(newsTab(news, 3)));

        ListView lv = newsTab(news, 3);
        // The first data row sits right after the headers; with one header it is adapter position
        // 1.
        int row = lv.getHeaderViewsCount();
        // A real row view is built and passed, so the item listener receives the same view it
        // would get from a live list.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        final NewsDetailActivity detail = follow(NewsDetailActivity.class);
        waitFor("the detail", () -> texts(detail.getWindow().getDecorView()).contains("区教育局召开冬季安全工作会议"));
        // The body is found as the first WebView in the detail's tree; the shadow records the data
        // of the last loadDataWithBaseURL, which must equal the body text exactly.
        WebView body = find(detail.getWindow().getDecorView());
        assertEquals("会议部署了冬季校园安全和防疫工作。", shadowOf(body).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Depth-first walk in child order that returns the first WebView met, or null when the tree
     * holds none.
     */
    static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * jyjadmin's safety tile lists four schools from two districts. Picking the third district
     * entry leaves the two 团风县 schools, and a name search for 实验 within that district leaves one.
     * Tapping that row's school name opens ClassSafetyActivity, titled with the school.
     */
    @Test
    public void schoolSafetyIsFilteredByDistrictAndSchoolName() {
        CustomBaseActivity home = login("jyjadmin", "123456", 10, CustomBaseActivity.class);
        tapTile(home, "平安校园");
        final SchoolSafetyActivity screen = follow(SchoolSafetyActivity.class);
        // No wait precedes this check, so the school list must already be filled when follow
        // returns.
        assertEquals(Arrays.asList("黄州区实验小学", "黄州区第一中学", "团风县实验小学", "团风县第二中学"), schools(screen));

        // A one-element array lets the lambda hand out the list it found, since a lambda can only
        // capture effectively final locals.
        final ListView[] counties = new ListView[1];
        // Each poll clicks the district selector again and reads the latest popup, whose second
        // child is the county list. Polling stops once that list has three entries.
        waitFor("the districts", () -> {
            screen.findViewById(R.id.choose_adminstrative_relative).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            counties[0] = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(1);
            return counties[0].getAdapter().getCount() == 3;
        });
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            // The first text found in each row view is taken as its label.
            names.add(texts(counties[0].getAdapter().getView(i, null, counties[0])).get(0));
        }
        assertEquals(Arrays.asList("全部区县", "黄州区", "团风县"), names);
        // Position 2 is 团风县. The next assertion runs with no wait, so this pick must filter the
        // school list synchronously.
        counties[0].performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("团风县实验小学", "团风县第二中学"), schools(screen));

        // The name-search popup holds an edit box and a button. The filter applies on the button
        // click and keeps the district already chosen, so 黄州区实验小学 stays out.
        screen.findViewById(R.id.select_schoolname_relative).performClick();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.select_school_edit)).setText("实验");
        search.findViewById(R.id.button_selection_school).performClick();
        assertEquals(Arrays.asList("团风县实验小学"), schools(screen));

        ListView lv = (ListView) screen.findViewById(R.id.school_safety_list);
        int row = lv.getHeaderViewsCount();
        // The click goes to the row's school_name view rather than the list item, so it is that
        // view's own listener that opens the class safety screen.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.school_name).performClick();
        ClassSafetyActivity school = follow(ClassSafetyActivity.class);
        assertEquals("团风县实验小学", ((TextView) school.findViewById(R.id.titlebar_title)).getText().toString());
    }

    @Test
    public void aTeacherSeesTheSafetyOfTheirClasses() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapTile(home, "平安校园");
        ClassSafetyActivity screen = follow(ClassSafetyActivity.class);
        assertEquals("一(1)班,一(2)班", ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString());
    }

    @Test
    public void theCommentBoxHandsOnTheTrimmedTextAndAChosenEmojiButNotAnEmptyOne() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        final List<String> sent = new ArrayList<String>();
        CommentDialog dialog = new CommentDialog(home, null);
        dialog.setOnSendBtnClickListener(sent::add);
        dialog.showDialog("回复刘强");
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Runs two seconds of queued main-looper work before the box is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) dialog.findViewById(R.id.mark_msg_et)).setText("  谢谢老师 ");
        dialog.findViewById(R.id.send_btn).performClick();
        // The list holds only the trimmed text, which also shows that the earlier empty send
        // delivered nothing.
        assertEquals(Arrays.asList("谢谢老师"), sent);
        // the face button opens the panel; its first cell puts "[1f600]" in the box as a picture
        EditText box = (EditText) dialog.findViewById(R.id.mark_msg_et);
        // Clearing the box makes the emoji code the whole text, so getSpans(0, 7) covers exactly
        // its seven characters.
        box.setText("");
        dialog.findViewById(R.id.face_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The emoji panel's first child is its first page, whose first child is that page's grid
        // of cells.
        GridView page = (GridView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.emoji_view)).getChildAt(0)).getChildAt(0);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        assertEquals("[1f600]", box.getText().toString());
        assertEquals(1, box.getText().getSpans(0, 7, ImageSpan.class).length);
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals(Arrays.asList("谢谢老师", "[1f600]"), sent);
    }

    @Test
    public void theBirthdayGivenWhenIgnoringAParentIsSaved() {
        StubServer.find("accounts", "loginName", "student3").addProperty("birthday", "");
        // Status 0 and defaultBind 0 describe the new request. It is appended after the seeded
        // bind, so it sits at index 1 of binds, which the later wait reads.
        StubServer.table("binds").add(StubServer.obj("parentId", "a4002", "studentId", "a3003", "status", 0, "defaultBind", 0));
        CustomBaseActivity home = login("student3", "123456", 30, CustomBaseActivity.class);
        final MyStayBindListActivity binds = launch(MyStayBindListActivity.class, new Intent(home, MyStayBindListActivity.class));
        final ListView lv = (ListView) binds.findViewById(R.id.xlv_stay_bound);
        // Waits until the adapter holds more items than its header and footer views together, that
        // is, at least one request row.
        waitFor("the request", () -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.btn_ignore).performClick();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_select_date).performClick();
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Polls the server state until the bind at index 1 reaches status 3.
        waitFor("the request ignored", () -> StubServer.state().getAsJsonArray("binds").get(1).getAsJsonObject().get("status").getAsInt() == 3);
        // The saved birthday is compared as yyyy-MM-dd text with the current date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                StubServer.find("accounts", "loginName", "student3").get("birthday").getAsString());
    }
}
