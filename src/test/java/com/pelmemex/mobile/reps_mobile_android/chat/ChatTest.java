/*
 * Covers friends, requests, one-to-one chat, the conversation list and IM events end to end
 * against the stub server and the IM relay. contactsTab logs in and switches to the contacts tab,
 * and rows, row, find and withText read and click views the adapters build. pending, friendship
 * and local read state from the relay, the server's friends table and the local chat database, and
 * friendMessage posts to the relay what another user's app would send. Being static, most of these
 * helpers are shared with ChatRulesTest.
 */
package com.pelmemex.mobile.reps_mobile_android.chat;

import android.app.Activity;
import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddFriendListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatAddContactActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ContactDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ContactsActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ConversationActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.LoginActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.ImRelay;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1–B7, B18, B19: friends, requests, one-to-one chat, the conversation list and IM events. */
public class ChatTest extends ChatAppTest {

    /**
     * role is passed on to login; the bottom menu's second child opens the contacts tab, and the
     * wait lasts until its list is visible.
     */
    static CustomBaseActivity contactsTab(String user, int role) {
        final CustomBaseActivity home = login(user, "123456", role, CustomBaseActivity.class);
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(1).performClick();
        waitFor("the contacts tab", () -> friendList(home) != null);
        return home;
    }

    /** What each row of a list shows (headers and footers included), bound as the list binds it. */
    static List<String> rows(ListView list) {
        // Each row becomes one string, the toString of its text list, such as "[C]" for a section
        // row, which is why assertions compare such bracketed strings.
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)).toString());
        }
        return out;
    }

    /** Row i of a list, bound as the list binds it. */
    static View row(ListView list, int i) {
        // A fresh, unattached view: a click on its children works only where the adapter set
        // listeners while binding.
        return list.getAdapter().getView(i, null, list);
    }

    static ListView friendList(CustomBaseActivity home) {
        // null until the contacts tab's list is visible, which contactsTab waits for.
        return (ListView) visible(home.getWindow().getDecorView(), R.id.address_listview);
    }

    /** The first view of this type (and text, if given) under root, laid out or not. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        // With a null text any view of the type matches; otherwise it must be a TextView whose
        // whole text equals text, checked before its children.
        if (type.isInstance(root) && (text == null || (root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view with this id whose texts include the given one. */
    static View withText(View root, int id, String text) {
        // The root is checked before its children, so the outermost view with the id and the text
        // wins.
        if (root.getId() == id && texts(root).contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<JsonObject> pending(String user, String objectName) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        // Keeps only the relay's pending messages for the user whose objectName matches.
        for (JsonObject m : ImRelay.pending(user)) {
            if (objectName.equals(StubServer.str(m, "objectName"))) {
                out.add(m);
            }
        }
        return out;
    }

    static JsonObject friendship(String from, String to) {
        // Directional: it looks only for rows from "from" to "to", never the reverse, and returns
        // null if none exists.
        for (JsonObject f : StubServer.where("friends", "from", from)) {
            if (StubServer.str(f, "to").equals(to)) {
                return f;
            }
        }
        return null;
    }

    /** Another user's app sends this user an IM message of the app's own type. */
    static void friendMessage(String from, String fromName, String to, int type, String content, String extra) {
        // The body holds the type code, content and extra; the relay extra repeats extra with the
        // sender's id and name; both go to the relay as a private RRT:RequestFriendMsg.
        JsonObject body = StubServer.obj("msgType", type, "content", content, "extra", extra);
        JsonObject relayExtra = StubServer.obj("extra", extra, "user", StubServer.obj("id", from, "name", fromName));
        ImRelay.post(from, to, "PRIVATE", "RRT:RequestFriendMsg", body.toString(), relayExtra.toString());
    }

    @Test
    public void friendListShowsTheServersFriendsInSections() {
        final CustomBaseActivity home = contactsTab("teacher1", 20);
        // The header row counting two contacts shows that the friends have loaded.
        waitFor("the friends", () -> rows(friendList(home)).contains("[2位联系人]"));
        List<String> shown = rows(friendList(home));
        // Rows 2 to 5 alternate a section letter and that letter's friend.
        assertEquals("[C]", shown.get(2));
        assertEquals("[陈明, 黄州区实验小学]", shown.get(3));
        assertEquals("[L]", shown.get(4));
        assertEquals("[刘强, 黄州区实验小学]", shown.get(5));
    }

    @Test
    public void searchFindsAPersonAndTheRequestReachesServerAndRelay() {
        CustomBaseActivity home = contactsTab("teacher1", 20);
        row(friendList(home), 1).findViewById(R.id.linearlayout_newfriends).performClick();
        final ChatAddContactActivity search = follow(ChatAddContactActivity.class);
        ((EditText) search.findViewById(R.id.contact_edit_note)).setText("孙芳");
        search.findViewById(R.id.add_contace_confirm).performClick();
        final ListView list = (ListView) search.findViewById(R.id.contact_listview);
        waitFor("the search result", () -> rows(list).toString().contains("孙芳"));
        // Takes the index of the first row containing the name, since the searched person need not
        // be the first row.
        int i = rows(list).indexOf(rows(list).stream().filter(s -> s.contains("孙芳")).findFirst().get());
        row(list, i).findViewById(R.id.add_btn).performClick();
        waitFor("the request at the relay", () -> pending("a4002", "RRT:RequestFriendMsg").size() == 1);
        // The server row is stored with state 0 after sending; acceptance sets 1 and refusal 2 in
        // the other tests.
        assertEquals(0, StubServer.num(friendship("a2001", "a4002"), "state"));
        // The relay message carries 1001, the code friendMessage also posts for an incoming
        // request.
        assertTrue(StubServer.str(pending("a4002", "RRT:RequestFriendMsg").get(0), "content").contains("1001"));
    }

    @Test
    public void theOrganisationTreeLeadsToItsPeople() {
        // jyjadmin logs in with role 10.
        CustomBaseActivity home = contactsTab("jyjadmin", 10);
        row(friendList(home), 1).findViewById(R.id.linearlayout_newfriends).performClick();
        final ContactsActivity tree = follow(ContactsActivity.class);
        final View root = tree.findViewById(R.id.container);
        // Each level shows only after its parent is expanded and loaded, so each click waits for
        // the next unit.
        waitFor("the top unit", () -> withText(root, R.id.expand_relative, "黄冈市教育局") != null);
        withText(root, R.id.expand_relative, "黄冈市教育局").performClick();
        waitFor("the district", () -> withText(root, R.id.expand_relative, "黄州区教育局") != null);
        withText(root, R.id.expand_relative, "黄州区教育局").performClick();
        waitFor("the school", () -> withText(root, R.id.expand_relative, "黄州区实验小学") != null);
        ((View) withText(root, R.id.expand_relative, "黄州区实验小学").getParent()).findViewById(R.id.select_person).performClick();
        ContactDetailActivity people = follow(ContactDetailActivity.class);
        final ListView list = (ListView) people.findViewById(R.id.listview);
        waitFor("the school's people", () -> list.getAdapter() != null && rows(list).toString().contains("陈明"));
    }

    /** 孙芳 (a4002) has asked teacher1 to be friends; teacher1 opens the requests from the contacts tab */
    static AddFriendListActivity parentsRequest() {
        // A pending request, state 0, from a4002 to teacher1 on the server.
        StubServer.table("friends").add(StubServer.obj("id", "f9", "from", "a4002", "to", "a2001", "state", 0, "time", "2026-12-16 10:00:00"));
        CustomBaseActivity home = contactsTab("teacher1", 20);
        // The linearlayout_teachers part of row 1 leads to the requests screen.
        row(friendList(home), 1).findViewById(R.id.linearlayout_teachers).performClick();
        AddFriendListActivity requests = follow(AddFriendListActivity.class);
        final ListView list = (ListView) requests.findViewById(R.id.addfriend_listview);
        waitFor("the request", () -> rows(list).toString().contains("孙芳"));
        return requests;
    }

    @Test
    public void acceptingARequestMakesBothFriends() {
        AddFriendListActivity requests = parentsRequest();
        ListView list = (ListView) requests.findViewById(R.id.addfriend_listview);
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitFor("the friendship", () -> StubServer.num(friendship("a4002", "a2001"), "state") == 1
                && local(1) == 3);
        waitFor("the answer at the relay", () -> pending("a4002", "RRT:RequestFriendMsg").size() == 1);
        // The answer at the relay carries 1002.
        assertTrue(StubServer.str(pending("a4002", "RRT:RequestFriendMsg").get(0), "content").contains("1002"));
    }

    @Test
    public void anIncomingRequestShowsInTheNewFriendsList() {
        CustomBaseActivity home = contactsTab("teacher1", 20);
        // The server row is seeded before the message so the requests screen finds it when it
        // loads.
        StubServer.table("friends").add(StubServer.obj("id", "f9", "from", "a4002", "to", "a2001", "state", 0, "time", "2026-12-16 10:00:00"));
        friendMessage("a4002", "孙芳", "a2001", 1001, "RRTRequestFriendMsg", "黄州区实验小学");
        // The incoming message is stored locally as one pending request.
        waitFor("the pending request", () -> local(0) == 1);
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        row(friendList(home), 1).findViewById(R.id.linearlayout_teachers).performClick();
        AddFriendListActivity requests = follow(AddFriendListActivity.class);
        final ListView list = (ListView) requests.findViewById(R.id.addfriend_listview);
        waitFor("the request", () -> rows(list).toString().contains("孙芳"));
    }

    /** How many local friends (1) or pending requests (0) this user has. */
    static int local(int status) {
        // A null result from the local query counts as 0.
        List<?> l = DbSelectUserUtils.getInstance(RuntimeEnvironment.getApplication()).selectUtil(status);
        return l == null ? 0 : l.size();
    }

    static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aSentTextAppearsInTheConversationAndAtTheRelay() {
        final CustomBaseActivity home = contactsTab("teacher1", 20);
        waitFor("the friends", () -> rows(friendList(home)).contains("[2位联系人]"));
        row(friendList(home), 3).findViewById(R.id.relayout_item).performClick();
        PersonalInfos person = follow(PersonalInfos.class);
        person.findViewById(R.id.add_friend).performClick();
        ConversationActivity chat = follow(ConversationActivity.class);
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText("明天教研活动改到下午");
        find(root, Button.class, "发送").performClick();
        waitFor("the text at the relay", () -> pending("a2002", "RC:TxtMsg").size() == 1);
        assertEquals("明天教研活动改到下午", StubServer.str(pending("a2002", "RC:TxtMsg").get(0), "content"));
        assertTrue(rows(find(root, ListView.class, null)).toString().contains("明天教研活动改到下午"));
    }

    @Test
    public void theConversationListShowsAnIncomingText() {
        final CustomBaseActivity home = contactsTab("teacher1", 20);
        // Posted before the messages tab is opened, so the list must pick it up as it loads.
        ImRelay.post("a2002", "a2001", "PRIVATE", "RC:TxtMsg", "周五的课换一下可以吗", "");
        visible(home.getWindow().getDecorView(), R.id.message_tab_btn).performClick();
        waitFor("the conversation", () -> {
            ListView list = find(home.findViewById(R.id.conversationlist), ListView.class, null);
            return list != null && rows(list).toString().contains("周五的课换一下可以吗");
        });
        // Prints the conversation rows to the test output.
        System.out.println("B7 " + rows(find(home.findViewById(R.id.conversationlist), ListView.class, null)));
    }

    @Test
    public void aSystemNoticeRaisesANotification() {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // The unread count is read before the notice so the check below holds whatever it was.
        int unread = com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils
                .getInt(RuntimeEnvironment.getApplication(), "notice_school_unread");
        JsonObject info = StubServer.obj("id", "n9", "accountId", "a1002", "type", "school", "name", "李文华",
                "title", "运动会通知", "content", "下周三举行秋季运动会");
        ImRelay.post("a1002", "a2001", "SYSTEM", "RC:TxtMsg", info.toString(), "school");
        waitFor("the notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        assertEquals(unread + 1, com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils
                .getInt(RuntimeEnvironment.getApplication(), "notice_school_unread"));
    }

    /** Each homework notification opens its own homework. */
    @Test
    public void twoHomeworkNotificationsOpenTheirOwnWork() {
        login("student1", "123456", 30, CustomBaseActivity.class);
        for (String work : new String[]{"w1", "w2"}) {
            JsonObject info = StubServer.obj("id", work, "accountId", "a2001", "type", "homework", "name", "语文作业", "content", "新作业");
            // Two homework notices that differ only in their id.
            ImRelay.post("a2001", "a3001", "SYSTEM", "RC:TxtMsg", info.toString(), "homework");
        }
        waitFor("two notifications", () -> shadowOf(notifications()).getAllNotifications().size() == 2);
        Set<String> works = new HashSet<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // Each notification's content intent holds a workId; comparing sets checks that both
            // ids are present and that they differ.
            works.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("workId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("w1", "w2")), works);
    }

    @Test
    public void aSecondLoginSendsThisAppToTheLoginScreen() throws Exception {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // the same account connects elsewhere
        String token = StubServer.str(StubServer.find("accounts", "loginName", "teacher1"), "imToken");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.base() + "im/connect").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + token).getBytes("UTF-8"));
        // The stub server must accept the connection with 200.
        assertEquals(200, c.getResponseCode());
        LoginActivity login = follow(LoginActivity.class);
        // The app lands on the login screen with the loginOut extra set to "loginout".
        assertEquals("loginout", login.getIntent().getStringExtra("loginOut"));
    }
}
