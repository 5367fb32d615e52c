/*
 * Covers notice flows at their edges, checking results in the stub server and the screens. These
 * flows are deleting a notice sent to two classes from one class tab, and deleting from a detail
 * screen started directly with an intent. They also include publishing as a bureau account whose
 * stored organisation type is empty, and a news load-more whose next page is empty. menuItem
 * clicks an entry of the most recent popup list, and the other helpers come from the sibling
 * notice tests.
 */
package com.pelmemex.mobile.reps_mobile_android.notice;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AnnouncementActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NewsActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SystemInfo;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeEditTest.stored;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeNewsTest.newsTab;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeNewsTest.titles;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.classTab;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.loaded;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.notice;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.rows;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.tapApp;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The branches the notice jobs rest on: results back to the lists, messages, missing settings, paging. */
public class NoticeErrorTest extends AppTest {

    /**
     * Uses the application's latest popup, so it must follow the tap that opened the title-bar
     * menu. Position 1 is the delete entry in these tests.
     */
    static void menuItem(int position) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.popwidow_list)).performItemClick(null, position, position);
    }

    @Test
    public void aNoticeDeletedFromAClassTabLeavesThatTab() {
        // The notice's refIds name both c1 and c2 as a comma-separated list, so it shows in each
        // tab; in c1 it is listed above that tab's fixture notice.
        notice("n11", "CLASSES", "c1,c2", "两个班的通知", "a2001", "2026-12-09 09:00:00");
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapApp(home, "班级通知");
        ClassNoticeActivity2 list = follow(ClassNoticeActivity2.class);
        assertEquals(Arrays.asList("两个班的通知", "家长会通知"), loaded(classTab(list, "c1")));
        assertEquals(Arrays.asList("两个班的通知"), loaded(classTab(list, "c2")));

        tapRow(classTab(list, "c1"), "两个班的通知");
        final EduNoticeDetailActivity detail = follow(EduNoticeDetailActivity.class);
        detail.findViewById(R.id.titlebar_right).performClick();
        menuItem(1);
        waitFor("the notice to be deleted", () -> detail.isFinishing());
        // Handing the detail's result to the list by hand makes the c1 tab reload without the
        // deleted notice.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Arrays.asList("家长会通知"), rows((XListView) visible(classTab(list, "c1"), R.id.lv_notice)));
        assertNull(StubServer.find("notices", "id", "n11"));
    }

    @Test
    public void theAuthorCanDeleteANoticeOpenedFromAMessage() {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // The detail screen is started directly with a SystemInfo extra, not from a list. Its
        // accountId is the one teacher1's notices are stored under in the publish test, so the
        // menu's delete entry applies.
        SystemInfo info = new SystemInfo();
        info.setId("n3");
        info.setType("classes");
        info.setAccountId("a2001");
        info.setTitle("家长会通知");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EduNoticeDetailActivity.class);
        intent.putExtra("classes", "classes");
        intent.putExtra("notice", info);
        final EduNoticeDetailActivity detail = launch(EduNoticeDetailActivity.class, intent);
        // The content text, including its four leading spaces, appears only once the detail has
        // fetched n3 from the stub.
        waitFor("the notice", () -> texts(detail.getWindow().getDecorView()).contains("    本周五下午三点召开一(1)班家长会。"));

        detail.findViewById(R.id.titlebar_right).performClick();
        menuItem(1);
        waitFor("the notice to be deleted", () -> detail.isFinishing());
        assertNull(StubServer.find("notices", "id", "n3"));
    }

    @Test
    public void aBureauNoticeWithoutAnOrganisationTypeGoesToTheDistrict() {
        AlbumConfig.removeAll();
        AlbumConfig.loaded = 0;
        CustomBaseActivity home = login("jyjadmin", "123456", 10, CustomBaseActivity.class);
        // Empties the stored organizeType before the list opens; publishing then still stores type
        // DISTRICT with refIds org-hz.
        ConfigUtils.setString(home, "organizeType", "");
        tapApp(home, "教育局通知");
        EduNoticeActivity list = follow(EduNoticeActivity.class);
        list.findViewById(R.id.titlebar_right).performClick();
        AnnouncementActivity publish = follow(AnnouncementActivity.class);
        ((EditText) publish.findViewById(R.id.announcement_title)).setText("区教育局会议通知");
        ((EditText) publish.findViewById(R.id.announcement_content)).setText("周五下午开会。");
        publish.findViewById(R.id.btn_send_announcement).performClick();
        follow(EduNoticeActivity.class);
        JsonObject n = stored("区教育局会议通知");
        assertEquals("DISTRICT", n.get("type").getAsString());
        assertEquals("org-hz", n.get("refIds").getAsString());
    }

    @Test
    public void newsLoadMoreStopsWhenTheNextPageIsEmpty() {
        // Adds 16 news items, news5 to news20, in column jyzx, each released on its own day, so
        // the first tab reaches 20 titles.
        for (int i = 5; i <= 20; i++) {
            StubServer.table("news").add(StubServer.obj("id", "news" + i, "column", "jyzx", "title", "资讯" + i,
                    "content", "内容" + i, "releaseTime", String.format("2026-11-%02d 08:00:00", i)));
        }
        CustomBaseActivity home = login("parent1", "123456", 40, CustomBaseActivity.class);
        tapApp(home, "校园资讯");
        final NewsActivity news = follow(NewsActivity.class);
        waitFor("all news", () -> titles(newsTab(news, 0)).size() == 20);
        ListView lv = newsTab(news, 0);
        // The last adapter entry is the footer. A click switches its text to the loading label,
        // and it returns to the more label once the empty next page arrives, leaving the title
        // count at 20.
        final View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(Arrays.asList("查看更多"), texts(footer));
        footer.performClick();
        assertEquals(Arrays.asList("正在加载..."), texts(footer));
        waitFor("the load-more to end", () -> texts(footer).equals(Arrays.asList("查看更多")));
        assertEquals(20, titles(newsTab(news, 0)).size());
    }
}
