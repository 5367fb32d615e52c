/*
 * Covers the edge cases the chat features depend on: refusing a request from the swipe menu,
 * deleting a friend, sending after a chat with a former friend was closed, IM events lacking the
 * usual extras, a group with no chosen member, and the conversation-list link. It reuses the
 * ChatTest and GroupTest helpers through static imports, and inherits from ChatAppTest the reset
 * of the chat singletons before each test. Checks read the stub server's tables, the IM relay's
 * pending messages and the local chat database.
 */
package com.pelmemex.mobile.reps_mobile_android.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddFriendListActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatAddContactActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatGroupActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ConversationActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CreateNewFinishActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CreateNewGroupActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.PersonalInfos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import io.rong.imkit.RongIM;
import stubserver.ImRelay;
import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.contactsTab;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.find;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.friendList;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.friendship;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.local;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.notifications;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.pending;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.row;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.rows;
import static com.pelmemex.mobile.reps_mobile_android.chat.GroupTest.groupsScreen;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.parentsRequest;
import static com.pelmemex.mobile.reps_mobile_android.chat.GroupTest.localGroup;
import static com.pelmemex.mobile.reps_mobile_android.chat.GroupTest.popupItem;
import static com.pelmemex.mobile.reps_mobile_android.chat.GroupTest.serverMembers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and odd cases the chat jobs rest on. */
public class ChatRulesTest extends ChatAppTest {

    @Test
    public void aRequestRefusedFromTheSwipeMenuIsDroppedOnTheServer() {
        // Seeds a pending request to teacher1 and opens the requests screen on it.
        AddFriendListActivity requests = parentsRequest();
        ListView list = (ListView) requests.findViewById(R.id.addfriend_listview);
        // The button with the text 删除 in row 0's swipe menu refuses the request.
        find(row(list, 0), TextView.class, "删除").performClick();
        // State 2 on the server row marks the refusal.
        waitFor("the refusal", () -> StubServer.num(friendship("a4002", "a2001"), "state") == 2);
        waitFor("the emptied list", () -> requests.findViewById(R.id.no_friend).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletingAFriendEndsTheFriendshipAndTellsThem() {
        final CustomBaseActivity home = contactsTab("teacher1", 20);
        waitFor("the friends", () -> rows(friendList(home)).contains("[2位联系人]"));
        // Row 3 is the first friend: row 2 is its section letter, as ChatTest's friend list test
        // shows.
        row(friendList(home), 3).findViewById(R.id.relayout_item).performClick();
        final PersonalInfos person = follow(PersonalInfos.class);
        person.findViewById(R.id.delete_friend).performClick();
        // One local friend is left of the two, and the profile screen closes.
        waitFor("the friendship gone", () -> friendship("a2001", "a2002") == null && local(1) == 1 && person.isFinishing());
        waitFor("the notice at the relay", () -> pending("a2002", "RRT:RequestFriendMsg").size() == 1);
        // The notice carries 1010, the message type friendMessage posts for a deletion in the next
        // test.
        assertTrue(StubServer.str(pending("a2002", "RRT:RequestFriendMsg").get(0), "content").contains("1010"));
    }

    @Test
    public void aClosedChatWithAFormerFriendBlocksNoLaterSend() {
        final CustomBaseActivity home = contactsTab("teacher1", 20);
        waitFor("the friends", () -> rows(friendList(home)).contains("[2位联系人]"));
        row(friendList(home), 3).findViewById(R.id.relayout_item).performClick();
        follow(PersonalInfos.class).findViewById(R.id.add_friend).performClick();
        // Waits for the start request, then builds the conversation from that intent so the test
        // can close it step by step.
        waitFor("the chat to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // 陈明 deletes the friendship while the chat is open, then the chat is closed
        StubServer.remove("friends", friendship("a2001", "a2002"));
        // Posts the deletion notice with type 1010 and empty content and extra, as the deleting
        // user's app would.
        ChatTest.friendMessage("a2002", "陈明", "a2001", 1010, "", "");
        waitFor("the deletion", () -> local(1) == 1);
        // Closing the conversation after the friendship ended is the case under test.
        chat.pause().stop().destroy();
        // a friend request sent afterwards still goes out
        row(friendList(home), 1).findViewById(R.id.linearlayout_newfriends).performClick();
        ChatAddContactActivity search = follow(ChatAddContactActivity.class);
        ((EditText) search.findViewById(R.id.contact_edit_note)).setText("孙芳");
        search.findViewById(R.id.add_contace_confirm).performClick();
        final ListView list = (ListView) search.findViewById(R.id.contact_listview);
        waitFor("the search result", () -> rows(list).toString().contains("孙芳"));
        // Row 1 of the search results is taken here by position; ChatTest searches for the name's
        // index instead.
        row(list, 1).findViewById(R.id.add_btn).performClick();
        waitFor("the request at the relay", () -> pending("a4002", "RRT:RequestFriendMsg").size() == 1);
    }

    @Test
    public void imEventsMissingTheUsualPartsDoNotStopTheListener() {
        // teacher2 is a member of group g1.
        groupsScreen("teacher2", 20);
        // a group notice without extra, then a school notice whose own type names no list
        ImRelay.postGroup("a2001", "g1", "RC:InfoNtf", "欢迎新同事", "");
        JsonObject info = StubServer.obj("id", "n9", "accountId", "a1002", "type", "notice", "name", "李文华",
                "title", "运动会通知", "content", "下周三举行秋季运动会");
        // The body's type is notice while the relay extra says school.
        ImRelay.post("a1002", "a2002", "SYSTEM", "RC:TxtMsg", info.toString(), "school");
        // Exactly one notification: the group notice raises none, the school notice one.
        waitFor("the notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        // A notice whose extra starts with 1014; removal of the group proves the listener still
        // handles events after the two above.
        ImRelay.postGroup("a2001", "g1", "RC:InfoNtf", "解散群组", "1014,解散群组");
        waitFor("the group gone", () -> localGroup("g1") == null);
    }

    @Test
    public void aGroupWithNoChosenFriendIsMadeForItsCreatorAlone() {
        ChatGroupActivity groups = groupsScreen("teacher1", 20);
        groups.findViewById(R.id.titlebar_right).performClick();
        // Item 0 of the title bar's popup starts creating a group.
        popupItem(0);
        CreateNewGroupActivity create = follow(CreateNewGroupActivity.class);
        ((EditText) create.findViewById(R.id.creategroup_name)).setText("我的备忘");
        create.findViewById(R.id.group_create_button).performClick();
        final CreateNewFinishActivity choose = follow(CreateNewFinishActivity.class);
        // Confirms without choosing any friend.
        choose.findViewById(R.id.create_confirm).performClick();
        // Waits for the group on the server, for its copy in the local database under the server's
        // id, and for the screen to close.
        waitFor("the new group stored", () -> StubServer.find("groups", "name", "我的备忘") != null
                && localGroup(StubServer.str(StubServer.find("groups", "name", "我的备忘"), "id")) != null && choose.isFinishing());
        String id = StubServer.str(StubServer.find("groups", "name", "我的备忘"), "id");
        // Only the creator, a2001, is a member on the server and at the relay.
        assertEquals("[a2001]", serverMembers(id).toString());
        assertEquals("[a2001]", ImRelay.groupMembers(id).toString());
    }

    @Test
    public void theConversationListLinkOpensTheConversationsTab() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        // The conversation-type map handed to RongIM holds private mapped to false.
        HashMap<String, Boolean> types = new HashMap<String, Boolean>();
        types.put("private", false);
        RongIM.getInstance().startConversationList(home, types);
        // The link is expected to start the home screen again, which then shows its conversations
        // tab.
        final CustomBaseActivity list = follow(CustomBaseActivity.class);
        waitFor("the conversations tab", () -> visible(list.getWindow().getDecorView(), R.id.conversationlist) != null);
    }
}
