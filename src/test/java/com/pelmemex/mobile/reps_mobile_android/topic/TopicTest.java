/*
 * Drives the home screen's topics tab, the class topics pager, topic detail, a person's timeline
 * and the praise inbox through Robolectric against a stub server and IM relay. Topics are seeded
 * into server state with topic() before login; topicsTab() resets static feed state, logs in,
 * opens the tab and waits for content. Helpers read rows two ways: row() binds a fresh view holder
 * from adapter data, while shown() returns the laid-out holder so view state such as expanded text
 * is visible. Actions go through the latest popup or dialog, and results are checked both on
 * screen and in the server's stored topics.
 */
package com.pelmemex.mobile.reps_mobile_android.topic;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.TopicMessageActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.TopicMessageInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicPageAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.AppConfig;
import com.pelmemex.mobile.reps_mobile_android.common.config.TopicConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ImRelay;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C1–C8: the topics tab of the home screen (the feed by scope, the class topics tabs, praise, comments,
 * deletes), the detail, a person's timeline and the praise/comment inbox; then the rules they rest on.
 */
public class TopicTest extends AppTest {

    /** Puts a topic straight into the server's state (before the app asks for it). */
    static void topic(String id, String author, String content, int scope, String classesSpaceIds, String time) {
        // The picture is empty, the organisation is fixed, and praises and comments start as empty
        // arrays that the server's handlers append to or remove from.
        StubServer.table("topics").add(StubServer.obj("id", id, "accountId", author, "content", content, "picture", "",
                "scope", scope, "organizeId", "sch1", "classesSpaceIds", classesSpaceIds, "createTime", time,
                "praises", new JsonArray(), "comments", new JsonArray()));
    }

    static CustomBaseActivity topicsTab(String user, int role) {
        // changes one screen leaves for the feed (static) do not carry over from an earlier test
        TopicConfig.DELETE_TOPIC = false;
        TopicConfig.deleteTopicIds.clear();
        TopicConfig.topicInfoHashMap.clear();
        AppConfig.TOPIC_ARRANGEMENT_SUCCESS = false;
        // The topics tab is the child at index 2 of the bottom menu.
        final CustomBaseActivity home = login(user, "123456", role, CustomBaseActivity.class);
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(2).performClick();
        // The wait ends on either rows in the feed or the empty-feed hint, so the helper also
        // works for users who see no topics.
        waitFor("the feed", () -> feed(home).getAdapter().getItemCount() > 0
                || visible(home.getWindow().getDecorView(), R.id.no_data_topic) != null);
        return home;
    }

    static RecyclerView feed(CustomBaseActivity home) {
        // This can be null when the list is not shown; contents() treats that as an empty feed.
        return (RecyclerView) visible(home.getWindow().getDecorView(), R.id.recycle_view_list);
    }

    /** What row i of the feed shows, bound as the list binds it. */
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // A new holder is created and bound for position i, so the result reflects adapter data
        // rather than whatever is laid out on screen.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The topic texts the feed shows, top to bottom. */
    static List<String> contents(CustomBaseActivity home) {
        List<String> out = new ArrayList<String>();
        RecyclerView rv = feed(home);
        if (rv == null) {
            return out;
        }
        // The adapter's last position is never read as a topic: a count of 6 yields rows 0 to 4,
        // so five topic texts.
        for (int i = 0; i + 1 < rv.getAdapter().getItemCount(); i++) {
            // Only the first text inside the expandable view is taken, which is the topic's
            // content.
            out.add(texts(row(rv, i).findViewById(R.id.expandable_text)).get(0));
        }
        return out;
    }

    static void chooseScope(final CustomBaseActivity home, String label) {
        visible(home.getWindow().getDecorView(), R.id.titlebar_title).performClick();
        // The scope menu is a popup window; the latest one opened is assumed to be the menu just
        // shown by the title click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.select_gridview);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // The grid item whose data equals the label is clicked; if no item matches, nothing is
            // clicked and the wait still runs.
            if (label.equals(a.getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // The feed reloads on a scope change, so the wait ends only once the refresh indicator
        // stops.
        waitFor("the " + label + " feed", () -> !((SwipeRefreshLayout)
                home.findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    @Test
    public void feedShowsEachScopeAndLoadsTheNextPage() {
        topic("t3", "a2002", "学校范围：运动会报名开始了", 2, "", "2026-12-07 08:00:00");
        topic("t4", "a2002", "好友可见：周末去爬山", 4, "", "2026-12-07 09:00:00");
        topic("t5", "a2002", "仅自己可见的草稿", 0, "", "2026-12-07 10:00:00");
        topic("t6", "a3003", "二班的班级话题", 3, "cs2", "2026-12-07 11:00:00");
        String t1 = "今天带孩子们观察了校园里的银杏树，大家都很开心。", t2 = "一(1)班本周数学口算比赛结果出来了，大家都有进步。";
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        // The feed lists topics newest first by create time; the scope-0 draft written by another
        // account does not appear.
        assertEquals(Arrays.asList("二班的班级话题", "好友可见：周末去爬山", "学校范围：运动会报名开始了", t2, t1), contents(home));
        chooseScope(home, "好友");
        assertEquals(Arrays.asList("好友可见：周末去爬山", "学校范围：运动会报名开始了", t2), contents(home));
        chooseScope(home, "我的学校");
        assertEquals(Arrays.asList("学校范围：运动会报名开始了"), contents(home));
        chooseScope(home, "我的班级");
        assertEquals(Arrays.asList("二班的班级话题", t2), contents(home));
        chooseScope(home, "我的");
        assertEquals(Arrays.asList(t1), contents(home));

        // Twenty-one topics by the logged-in account, a minute apart, make the 我的 scope longer
        // than one page.
        for (int i = 1; i <= 21; i++) {
            topic("p" + i, "a2001", "第" + i + "条", 0, "", String.format("2026-12-08 08:%02d:00", i));
        }
        chooseScope(home, "我的");
        // After the reload only 20 topics show, leaving the 21st new one and the older one for the
        // next page.
        assertEquals(20, contents(home).size());
        RecyclerView rv = feed(home);
        // Scrolling to the adapter's last position is what triggers loading the next page.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("the next page", () -> contents(home).size() == 22);
        // Newest first: the topic at minute 21 is on top and the oldest own topic ends at index
        // 21.
        assertEquals("第21条", contents(home).get(0));
        assertEquals(t1, contents(home).get(21));
    }

    @Test
    public void tappingTheTopicsTabAgainShowsAllAndMineTabs() {
        topic("t3", "a2001", "我自己的新话题", 0, "", "2026-12-07 08:00:00");
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(2).performClick();
        waitFor("the class topics", () -> visible(home.getWindow().getDecorView(), R.id.vp_topic) != null);
        final ViewPager pager = (ViewPager) visible(home.getWindow().getDecorView(), R.id.vp_topic);
        waitFor("the 全部 tab", () -> pageContents(home, pager, 0).size() == 3);
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        // Passing false moves to the tab without a smooth-scroll animation.
        pager.setCurrentItem(1, false);
        waitFor("the 我的 tab", () -> pageContents(home, pager, 1).size() == 2);
        assertEquals(Arrays.asList("我自己的新话题", "今天带孩子们观察了校园里的银杏树，大家都很开心。"), pageContents(home, pager, 1));
        // a row of a tab opens its topic
        final RecyclerView mine = (RecyclerView) ((TopicPageAdapter) pager.getAdapter()).getFragments().get(1).getView()
                .findViewById(R.id.recycle_view_list);
        waitFor("the row on screen", () -> {
            // Each check advances the main looper by 20 ms so the list can lay out;
            // findViewHolderForAdapterPosition sees only holders that are laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return mine.findViewHolderForAdapterPosition(0) != null;
        });
        mine.findViewHolderForAdapterPosition(0).itemView.performClick();
        TopicDetailActivity detail = follow(TopicDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("我自己的新话题"));
    }

    /** The topics listed on page i of the class topics pager. */
    static List<String> pageContents(CustomBaseActivity home, ViewPager pager, int i) {
        List<Fragment> pages = ((TopicPageAdapter) pager.getAdapter()).getFragments();
        List<String> out = new ArrayList<String>();
        // An empty list is returned while the page is not created or has no view yet, so waitFor
        // can keep polling.
        if (pages.size() <= i || pages.get(i).getView() == null) {
            return out;
        }
        RecyclerView rv = (RecyclerView) pages.get(i).getView().findViewById(R.id.recycle_view_list);
        // As in contents(), the adapter's last position is skipped.
        for (int r = 0; r + 1 < rv.getAdapter().getItemCount(); r++) {
            out.add(texts(row(rv, r).findViewById(R.id.expandable_text)).get(0));
        }
        return out;
    }

    /** Row i as it is on screen, after the next frame has laid out what changed. */
    static View shown(RecyclerView rv, int i) {
        // Pending layout for the next 20 ms runs first, so changes made by an earlier click are on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        if (h == null) {
            // If the row is off screen, scrolling to it and idling the looper lays it out; a row
            // still missing makes the next line throw.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            h = rv.findViewHolderForAdapterPosition(i);
        }
        return h.itemView;
    }

    static JsonObject serverTopic(String id) {
        // A linear scan of the stub server's topics array; a null result means the topic is gone,
        // which the delete tests assert.
        for (JsonElement e : StubServer.state().getAsJsonArray("topics")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static View popup() {
        // The content of the most recently opened popup, so callers must use it right after the
        // click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps a row's remark button and one of the two actions it offers. */
    static void remarkAction(RecyclerView rv, int row, int action) {
        // The remark button opens a popup offering praise and comment; the action id picks which
        // one is clicked.
        shown(rv, row).findViewById(R.id.topic_row_remark_count).performClick();
        popup().findViewById(action).performClick();
    }

    static void sendComment(String text) {
        View box = popup();
        ((EditText) box.findViewById(R.id.mark_msg_et)).setText(text);
        box.findViewById(R.id.send_btn).performClick();
    }

    static void confirm() {
        // Confirms the most recently shown dialog, used by every delete and clear flow here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void praiseAndTakeItBack() {
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final RecyclerView rv = feed(home);
        // Row 0 is topic t2, the newest seeded topic.
        remarkAction(rv, 0, R.id.popu_praise);
        waitFor("the praise", () -> texts(shown(rv, 0)).contains("张丽"));
        // A praise is stored on the server as the praising account's id.
        assertEquals("[\"a2001\"]", serverTopic("t2").get("praises").toString());
        // the author hears of it: a 1015 message naming the topic
        JsonObject told = ImRelay.pending("a2002").get(0);
        assertTrue(told.toString(), StubServer.str(told, "content").contains("1015") && StubServer.str(told, "content").contains("t2"));
        // Praising the same topic again takes the praise back, both on screen and on the server.
        remarkAction(rv, 0, R.id.popu_praise);
        waitFor("the praise taken back", () -> !texts(shown(rv, 0)).contains("张丽"));
        assertEquals("[]", serverTopic("t2").get("praises").toString());
    }

    @Test
    public void commentAndReply() {
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final RecyclerView rv = feed(home);
        remarkAction(rv, 0, R.id.popu_comment);
        sendComment("同学们真棒[1f600]");
        // A comment shows as the commenter's name, " : ", and the text; the emoji tag stays as
        // plain text in the view's string.
        waitFor("the comment", () -> texts(shown(rv, 0)).contains("张丽 : 同学们真棒[1f600]"));
        JsonObject c = serverTopic("t2").getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("a2001", c.get("accountId").getAsString());
        // the emoji tag shows as its picture in the row
        ListView own = (ListView) shown(rv, 0).findViewById(R.id.topic_row_remark_list);
        Spanned shownText = (Spanned) ((TextView) own.getAdapter().getView(0, null, own).findViewById(R.id.tv_remark_name)).getText();
        // The emoji tag is drawn through exactly one ImageSpan in the remark line.
        assertEquals(1, shownText.getSpans(0, shownText.length(), ImageSpan.class).length);

        ListView remarks = (ListView) shown(rv, 1).findViewById(R.id.topic_row_remark_list);
        // Row 1 is t1, whose first comment is by another account; tapping it opens the comment box
        // as a reply.
        remarks.getAdapter().getView(0, null, remarks).findViewById(R.id.tv_remark_name).performClick();
        assertEquals("回复刘强", ((EditText) popup().findViewById(R.id.mark_msg_et)).getHint().toString());
        sendComment("谢谢家长支持");
        waitFor("the reply", () -> texts(shown(rv, 1)).contains("张丽 回复 刘强 : 谢谢家长支持"));
        // Index 1, because the existing comment stays at index 0.
        JsonObject reply = serverTopic("t1").getAsJsonArray("comments").get(1).getAsJsonObject();
        // A reply records the account and remark id it answers.
        assertEquals("a4001", reply.get("ownerAccountId").getAsString());
        assertEquals("rm1", reply.get("ownerRemarkId").getAsString());
    }

    @Test
    public void deleteMyComment() {
        // The own comment is added to t2 on the server before login, so the feed loads with it.
        StubServer.find("topics", "id", "t2").getAsJsonArray("comments").add(StubServer.obj("id", "rm9", "accountId", "a2001",
                "content", "我说错了", "time", "2026-12-06 12:00:00", "ownerAccountId", "", "ownerRemarkId", ""));
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final RecyclerView rv = feed(home);
        ListView remarks = (ListView) shown(rv, 0).findViewById(R.id.topic_row_remark_list);
        // Tapping one's own comment asks to delete it, unlike tapping another account's comment,
        // which opens a reply.
        remarks.getAdapter().getView(0, null, remarks).findViewById(R.id.tv_remark_name).performClick();
        confirm();
        waitFor("the comment gone", () -> !texts(shown(rv, 0)).contains("张丽 : 我说错了"));
        assertEquals(0, serverTopic("t2").getAsJsonArray("comments").size());
    }

    @Test
    public void deleteMyTopic() {
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final RecyclerView rv = feed(home);
        // Row 1 is t1, the logged-in account's own topic, so it has a delete button.
        shown(rv, 1).findViewById(R.id.topic_row_delete).performClick();
        confirm();
        // One topic remains in the feed after the delete.
        waitFor("the topic gone", () -> contents(home).size() == 1);
        assertEquals(null, serverTopic("t1"));
    }

    @Test
    public void detailFromTheFeedShowsAndTakesAComment() {
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        // Tapping the whole row 1 opens that topic's detail.
        shown(feed(home), 1).performClick();
        final TopicDetailActivity detail = follow(TopicDetailActivity.class);
        // Waiting for an existing comment's text shows that the detail has loaded.
        waitFor("the detail", () -> texts(detail.getWindow().getDecorView()).contains("孩子回家也说起了这件事！"));
        List<String> shownTexts = texts(detail.getWindow().getDecorView());
        assertTrue(shownTexts.toString(), shownTexts.containsAll(Arrays.asList("张丽", "今天带孩子们观察了校园里的银杏树，大家都很开心。", "刘强")));
        // one praiser (陈明), shown by avatar
        assertEquals(1, ((GridView) visible(detail.getWindow().getDecorView(), R.id.topic_praise_list)).getAdapter().getCount());
        detail.findViewById(R.id.topic_row_remark_count).performClick();
        popup().findViewById(R.id.popu_comment).performClick();
        ((EditText) detail.findViewById(R.id.mark_msg_et)).setText("下次带他们去看枫叶");
        detail.findViewById(R.id.send_btn).performClick();
        waitFor("the new comment", () -> texts(detail.getWindow().getDecorView()).contains("下次带他们去看枫叶"));
        // The existing comment plus the new one.
        assertEquals(2, serverTopic("t1").getAsJsonArray("comments").size());
    }

    @Test
    public void aPersonsTimelineFromTheirAvatar() {
        topic("t4", "a2002", "好友可见：周末去爬山", 4, "", "2026-12-07 09:00:00");
        topic("t5", "a2002", "仅自己可见的草稿", 0, "", "2026-12-07 10:00:00");
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        // Row 0 is t4, by the other account; its scope-0 draft t5 is not in the feed.
        shown(feed(home), 0).findViewById(R.id.topic_row_avator).performClick();
        final PersonalInfos person = follow(PersonalInfos.class);
        // the organisations come with the user-detail reply, after which the timeline opens
        final ListView organisations = (ListView) person.findViewById(R.id.organization_info_list);
        waitFor("the person", () -> organisations.getAdapter().getCount() > 0);
        assertTrue(texts(person.getWindow().getDecorView()).contains("陈明"));
        person.findViewById(R.id.topic_list_layout).performClick();
        final TopicListActivity timeline = follow(TopicListActivity.class);
        final ListView list = (ListView) timeline.findViewById(R.id.topic_list);
        waitFor("the timeline", () -> list.getAdapter().getCount() > 2);
        List<String> shownTopics = new ArrayList<String>();
        // The first and last adapter positions are skipped, as they are not topic rows.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            shownTopics.add(texts(list.getAdapter().getView(i, null, list).findViewById(R.id.topic_item_content)).get(0));
        }
        // Newest first, and the other account's scope-0 draft stays out of this timeline.
        assertEquals(Arrays.asList("好友可见：周末去爬山", "一(1)班本周数学口算比赛结果出来了，大家都有进步。"), shownTopics);
        // Position 2 is the second topic row, the older one.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        final TopicDetailActivity detail = follow(TopicDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("一(1)班本周数学口算比赛结果出来了，大家都有进步。"));
    }

    @Test
    public void praiseInboxFillsFromAMessageAndClears() throws Exception {
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final View decor = home.getWindow().getDecorView();
        // The new-message logo is hidden before any message arrives.
        assertEquals(null, visible(decor, R.id.new_message_logo));
        // 陈明 praised 张丽's topic t1: his app sends her a 1015 message
        TopicMessageInfo praise = new TopicMessageInfo();
        praise.setAccountId("a2002");
        praise.setName("陈明");
        praise.setTime("2026-12-16 09:30:00");
        praise.setPraise(1);
        praise.setRemarkContent("");
        praise.setTopicId("t1");
        praise.setTopicContent("今天带孩子们观察了校园里的银杏树，大家都很开心。");
        // The message wraps the JSON form of the TopicMessageInfo with code 1015.
        byte[] message = new RRTRequestFriendMessage(1015, "", new Gson().toJson(praise)).encode();
        // The relay delivers it as a private message from the praising account to the logged-in
        // one, with the encoded bytes as UTF-8 text.
        ImRelay.post("a2002", "a2001", "PRIVATE", "RRT:RequestFriendMsg", new String(message, "UTF-8"),
                StubServer.obj("extra", "", "user", StubServer.obj("id", "a2002", "name", "陈明")).toString());
        // Receiving the message alone makes the logo visible.
        waitFor("the new-message logo", () -> visible(decor, R.id.new_message_logo) != null);

        visible(decor, R.id.message_layout).performClick();
        final TopicMessageActivity inbox = follow(TopicMessageActivity.class);
        ListView rows = (ListView) inbox.findViewById(R.id.xlist_message);
        // The inbox holds exactly the one stored message.
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("陈明"));
        rows.performItemClick(null, 0, 0);
        final TopicDetailActivity detail = follow(TopicDetailActivity.class);
        waitFor("the praised topic", () -> texts(detail.getWindow().getDecorView()).contains("今天带孩子们观察了校园里的银杏树，大家都很开心。"));

        // The title bar's right button clears the inbox after confirmation.
        inbox.findViewById(R.id.titlebar_right).performClick();
        confirm();
        assertEquals(R.id.message_null, visible(inbox.getWindow().getDecorView(), R.id.message_null).getId());
        // Clearing also deletes the stored topic messages for the logged-in account from the local
        // database.
        assertEquals(0, DbUpdateAndAddUtils.getInstance().selectTopic(inbox, "a2001").size());
    }

    @Test
    public void anExpandedTopicStaysExpandedWhenTheFeedRedraws() {
        StringBuilder text = new StringBuilder("长文：");
        // Thirty lines make the topic long enough to be collapsed behind a 全文 toggle.
        for (int i = 1; i <= 30; i++) {
            text.append("第").append(i).append("段，今天的活动非常精彩，孩子们都很投入。\n");
        }
        topic("t3", "a2002", text.toString(), 1, "", "2026-12-07 08:00:00");
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final RecyclerView rv = feed(home);
        assertTrue(texts(shown(rv, 0)).contains("全文"));
        // The toggle is found by its exact text and tapped to expand the topic.
        find(shown(rv, 0), "全文").performClick();
        assertTrue(texts(shown(rv, 0)).contains("收起"));
        // deleting my own topic redraws the whole feed
        shown(rv, 2).findViewById(R.id.topic_row_delete).performClick();
        confirm();
        waitFor("the topic gone", () -> contents(home).size() == 2);
        // The expanded state of row 0 must survive that redraw.
        assertTrue(texts(shown(rv, 0)).contains("收起"));
    }

    /** The view under root showing exactly this text. */
    static View find(View root, String text) {
        // Depth-first search; the first TextView whose whole text equals the string wins, and null
        // means none was found.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aScopeWithoutItsClassesShowsTheHintInsteadOfAsking() {
        // A parent account with role 40 and no class spaces for this scope.
        final CustomBaseActivity home = topicsTab("parent2", 40);
        chooseScope(home, "我的班级");
        View hint = visible(home.getWindow().getDecorView(), R.id.no_data_topic);
        // The hint shows the no-class text and the feed list is not visible at all.
        assertEquals(home.getString(R.string.no_class_topic_hint), ((android.widget.TextView) hint).getText().toString());
        assertEquals(null, visible(home.getWindow().getDecorView(), R.id.recycle_view_list));
    }

    @Test
    public void refusedChangesLeaveTheFeedAsItWas() {
        final CustomBaseActivity home = topicsTab("teacher1", 20);
        final RecyclerView rv = feed(home);
        // an empty comment is not sent
        remarkAction(rv, 0, R.id.popu_comment);
        // Sending an empty comment is refused with a toast before anything reaches the server.
        sendComment("");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // my topic was already deleted elsewhere: the server refuses, the row stays
        StubServer.remove("topics", StubServer.find("topics", "id", "t1"));
        shown(rv, 1).findViewById(R.id.topic_row_delete).performClick();
        confirm();
        // The refusal shows as a delete-failed toast, and the row stays in the feed.
        waitFor("the refusal", () -> home.getString(R.string.delete_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, contents(home).size());
        // No comments on t2 show that the empty comment was never stored.
        assertEquals(0, serverTopic("t2").getAsJsonArray("comments").size());
    }
}
