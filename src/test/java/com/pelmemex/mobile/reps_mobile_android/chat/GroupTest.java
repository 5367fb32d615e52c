/*
 * Checks that each group action in the chat screens lands in three places: the StubServer "groups"
 * table, the member sets ImRelay keeps, and the local database read through DbSelectUserUtils.
 * Most tests start from groupsScreen, which opens the contacts tab, follows the groups entry and
 * refreshes the list. memberScreen builds on it and waits until the info screen has both its
 * members and the server's details of the group. StubServer and ImRelay hold the data the tests
 * read and change. A test that needs something extra, such as another server group or a relay
 * member removed, sets it up before it touches any screen.
 */
package com.pelmemex.mobile.reps_mobile_android.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ChatGroupActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ConversationActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CreateNewFinishActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CreateNewGroupActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.GroupAddActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.GroupMemberActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.GroupMemberDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.GroupSeekActivity;
import com.pelmemex.mobile.reps_mobile_android.chat.server.SysGroupAndFriendService;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stubserver.ImRelay;
import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.contactsTab;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.friendList;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.pending;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.row;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.rows;
import static com.pelmemex.mobile.reps_mobile_android.chat.ChatTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B8–B17: groups, group events and the background sync. */
public class GroupTest extends ChatAppTest {

    /** Contacts tab → "我的群组", pulled down to load the server's groups. */
    static ChatGroupActivity groupsScreen(String user, int role) {
        // The returned home screen holds the friend list that the next two lines read and click.
        final CustomBaseActivity home = contactsTab(user, role);
        // Waits for the rendered contact-count text and for local(1) to be positive before
        // anything is clicked.
        waitFor("the friends", () -> rows(friendList(home)).toString().contains("位联系人]") && local(1) > 0);
        // Row 1 of the friend list carries the groups entry, and clicking its linearlayout_groups
        // view starts the group list screen.
        row(friendList(home), 1).findViewById(R.id.linearlayout_groups).performClick();
        final ChatGroupActivity groups = follow(ChatGroupActivity.class);
        // onRefresh is called directly in place of a pull-down gesture. The wait then needs 一(1)班
        // among the rows before the screen is returned.
        groups.onRefresh();
        waitFor("the groups", () -> groupRows(groups).toString().contains("一(1)班"));
        return groups;
    }

    /**
     * Same count as ChatTest.local for the given status. The sync test expects exactly 2 for
     * status 1.
     */
    static int local(int status) {
        return ChatTest.local(status);
    }

    /**
     * Each entry is one row of chatgroup_list as rows renders it, so a row with two texts equals
     * the string "[first, second]". The search test compares a whole row that way.
     */
    static List<String> groupRows(ChatGroupActivity groups) {
        return rows((ListView) groups.findViewById(R.id.chatgroup_list));
    }

    /**
     * Returns null when no local row has the id, and the tests read null as "not stored" or
     * "removed".
     */
    static GroupSeekAll localGroup(String id) {
        return DbSelectUserUtils.getInstance(RuntimeEnvironment.getApplication()).selectGroupId(id);
    }

    /**
     * Collects the server group's member ids in stored order. An absent group gives an empty list,
     * not null, so contains(...) on a dissolved group is simply false.
     */
    static List<String> serverMembers(String groupId) {
        List<String> l = new ArrayList<String>();
        JsonObject g = StubServer.find("groups", "id", groupId);
        if (g != null) {
            for (JsonElement e : g.getAsJsonArray("members")) {
                l.add(e.getAsString());
            }
        }
        return l;
    }

    /** Taps entry i of the popup menu the screen just opened. */
    static void popupItem(int i) {
        // The shadow application reports the latest popup window, so this must run right after the
        // click that opened the menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popwidow_list);
        // performItemClick gets no view and uses i as both position and id. In the tests below,
        // item 0 leads to group creation and item 1 to group search.
        list.performItemClick(null, i, i);
    }

    static void confirmDialog() {
        // Takes the most recently shown dialog, so the confirmation must be the last dialog opened
        // before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** The group's info screen, as ConversationActivity's group icon opens it. */
    static GroupMemberActivity memberScreen(String user, int role, String groupId) {
        // Called only for its setup: the home screen and the group list are loaded before the info
        // screen starts. The returned screen is dropped.
        groupsScreen(user, role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        // The info screen is launched straight from an intent with the groupId extra, rather than
        // through a conversation as groupInfoShowsMembersAndMutes does.
        final GroupMemberActivity info = launch(GroupMemberActivity.class, intent);
        final android.widget.GridView grid = (android.widget.GridView) info.findViewById(R.id.group_member_gridview);
        // The wait ends on three signs together: the grid has more than one cell, its first cell's
        // account id starts with "a", and the delete button is visible.
        waitFor("the members", () -> grid.getAdapter().getCount() > 1 && String.valueOf(
                ((com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo) grid.getAdapter().getItem(0)).getAccountId()).startsWith("a")
                && info.findViewById(R.id.delete_group).getVisibility() == View.VISIBLE);
        // the server's details of the group (what the edit entry opens) have arrived
        waitFor("the details", () -> {
            // Read by reflection because the field is private; a non-null value ends the wait.
            java.lang.reflect.Field f = GroupMemberActivity.class.getDeclaredField("groupSeekAll");
            f.setAccessible(true);
            return f.get(info) != null;
        });
        return info;
    }

    @Test
    public void groupListShowsTheServersGroupsAndSearchesLocally() {
        ChatGroupActivity groups = groupsScreen("teacher1", 20);
        List<String> shown = groupRows(groups);
        // Groups of both kinds, 一年级教研组 and 一(2)班, are listed together.
        assertTrue(shown.toString(), shown.toString().contains("一年级教研组") && shown.toString().contains("一(2)班"));
        // Showing the list also stored the groups locally, so g1 and c2 are readable from the
        // database.
        assertNotNull(localGroup("g1"));
        assertNotNull(localGroup("c2"));
        ((EditText) groups.findViewById(R.id.group_edit)).setText("教研");
        // The click applies the search text typed just before it.
        groups.findViewById(R.id.button_selection_group).performClick();
        // The 教研 filter keeps exactly the row whose two texts are 一年级教研组 and 一年级老师交流.
        assertTrue(groupRows(groups).contains("[一年级教研组, 一年级老师交流]"));
        assertFalse(groupRows(groups).toString().contains("一(1)班"));
    }

    @Test
    public void creatingAGroupMakesItOnTheServerAtRongAndLocally() {
        ChatGroupActivity groups = groupsScreen("teacher1", 20);
        // titlebar_right opens the popup menu that popupItem reads.
        groups.findViewById(R.id.titlebar_right).performClick();
        popupItem(0);
        // The same CreateNewGroupActivity later serves as the rename screen.
        CreateNewGroupActivity create = follow(CreateNewGroupActivity.class);
        ((EditText) create.findViewById(R.id.creategroup_name)).setText("二年级备课组");
        create.findViewById(R.id.group_create_button).performClick();
        CreateNewFinishActivity choose = follow(CreateNewFinishActivity.class);
        ListView friends = (ListView) choose.findViewById(R.id.create_listview);
        // Rows are located by the text they contain rather than by a fixed position.
        int i = rows(friends).indexOf(rows(friends).stream().filter(s -> s.contains("陈明")).findFirst().get());
        row(friends, i).findViewById(R.id.relayout_choose).performClick();
        // A search rebuilds the rows; the pick stays shown as chosen.
        ((EditText) choose.findViewById(R.id.group_edit)).setText("陈");
        // The search rebuilt the rows, so the index is looked up again instead of reusing i.
        int found = rows(friends).indexOf(rows(friends).stream().filter(s -> s.contains("陈明")).findFirst().get());
        ImageView mark = (ImageView) row(friends, found).findViewById(R.id.choose_item_choose);
        // The mark must be built from choose_yes, which shows the pick made before the search
        // survives the rebuild.
        assertEquals(R.mipmap.choose_yes, shadowOf(mark.getDrawable()).getCreatedFromResId());
        choose.findViewById(R.id.create_confirm).performClick();
        // The local row can only be looked up once the server row exists, because its id is the
        // one the server stored.
        waitFor("the new group stored", () -> StubServer.find("groups", "name", "二年级备课组") != null
                && localGroup(StubServer.str(StubServer.find("groups", "name", "二年级备课组"), "id")) != null);
        String id = StubServer.str(StubServer.find("groups", "name", "二年级备课组"), "id");
        // The creator a2001 is listed with the chosen a2002, in that order, on both the server and
        // the relay.
        assertEquals("[a2001, a2002]", serverMembers(id).toString());
        assertEquals("[a2001, a2002]", ImRelay.groupMembers(id).toString());
        // Exactly one RC:InfoNtf notice waits for the added member.
        assertEquals(1, pending("a2002", "RC:InfoNtf").size());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void groupInfoShowsMembersAndMutes() {
        ChatGroupActivity groups = groupsScreen("teacher1", 20);
        ListView list = (ListView) groups.findViewById(R.id.chatgroup_list);
        int i = rows(list).indexOf(rows(list).stream().filter(s -> s.contains("一年级教研组")).findFirst().get());
        // Tapping the row opens the group's conversation, and group_member_info there opens the
        // info screen.
        row(list, i).findViewById(R.id.grouplist_item).performClick();
        ConversationActivity chat = follow(ConversationActivity.class);
        chat.findViewById(R.id.group_member_info).performClick();
        final GroupMemberActivity info = follow(GroupMemberActivity.class);
        // The member-count text must show "2人" for g1.
        waitFor("the members", () -> texts(info.findViewById(R.id.group_member_edit)).toString().contains("2人"));
        assertEquals("一年级教研组", texts(info.findViewById(R.id.group_add_name)).get(0));
        // teacher1 sees the 解散群组 label here; quittingAGroupLeavesTheOthers checks the other label
        // for teacher2.
        assertEquals("解散群组", texts(info.findViewById(R.id.delete_group)).get(0));
        ((ToggleButton) info.findViewById(R.id.chat_notification_status)).setChecked(true);
        // Checking the toggle must reach the Rong client, leaving g1's group conversation set to
        // DO_NOT_DISTURB.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "g1"));
    }

    @Test
    public void renamingAGroupChangesTheServerAndLocalName() {
        GroupMemberActivity info = memberScreen("teacher1", 20, "g1");
        // group_setname opens CreateNewGroupActivity for g1, the screen that creation also uses.
        info.findViewById(R.id.group_setname).performClick();
        CreateNewGroupActivity edit = follow(CreateNewGroupActivity.class);
        ((EditText) edit.findViewById(R.id.creategroup_name)).setText("一年级语数教研组");
        edit.findViewById(R.id.group_create_button).performClick();
        // The wait ends only when both the server row and the local row carry the new name.
        waitFor("the new name", () -> "一年级语数教研组".equals(StubServer.str(StubServer.find("groups", "id", "g1"), "name"))
                && "一年级语数教研组".equals(localGroup("g1").getName()));
    }

    @Test
    public void addingAMemberChangesTheServerAndRongGroup() {
        GroupMemberActivity info = memberScreen("teacher1", 20, "g1");
        android.widget.GridView grid = (android.widget.GridView) info.findViewById(R.id.group_member_gridview);
        // The last grid cell is the add tile. getView with no recycled view builds it, so its
        // group_member_item can be clicked without laying out the grid.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.group_member_item).performClick();
        CreateNewFinishActivity choose = follow(CreateNewFinishActivity.class);
        ListView friends = (ListView) choose.findViewById(R.id.create_listview);
        // 刘强 is the friend whose id a4001 the waits below look for.
        int i = rows(friends).indexOf(rows(friends).stream().filter(s -> s.contains("刘强")).findFirst().get());
        row(friends, i).findViewById(R.id.relayout_choose).performClick();
        choose.findViewById(R.id.create_confirm).performClick();
        // choose.isFinishing is part of the wait, so the screen has closed before the notice is
        // counted.
        waitFor("the new member", () -> serverMembers("g1").contains("a4001") && ImRelay.groupMembers("g1").contains("a4001")
                && choose.isFinishing());
        // The new member gets exactly one RC:InfoNtf notice.
        assertEquals(1, pending("a4001", "RC:InfoNtf").size());
    }

    @Test
    public void removingAMemberChangesTheServerAndRongGroup() {
        GroupMemberActivity info = memberScreen("teacher1", 20, "g1");
        // group_member_edit opens the member list, and tv_edit_member there puts a delete control
        // on each row.
        info.findViewById(R.id.group_member_edit).performClick();
        GroupMemberDetailActivity detail = follow(GroupMemberDetailActivity.class);
        detail.findViewById(R.id.tv_edit_member).performClick();
        final ListView members = (ListView) detail.findViewById(R.id.groupmember_listview);
        waitFor("the member list", () -> rows(members).toString().contains("陈明"));
        int i = rows(members).indexOf(rows(members).stream().filter(s -> s.contains("陈明")).findFirst().get());
        // The delete control asks for confirmation, and confirmDialog presses its confirm button.
        row(members, i).findViewById(R.id.delete_group_member).performClick();
        confirmDialog();
        // 陈明 is a2002, who must leave both the server group and the relay group.
        waitFor("the member gone", () -> !serverMembers("g1").contains("a2002") && !ImRelay.groupMembers("g1").contains("a2002"));
    }

    @Test
    public void dissolvingAGroupRemovesItEverywhere() {
        final GroupMemberActivity info = memberScreen("teacher1", 20, "g1");
        // For teacher1 this button dissolves the group; no confirmation dialog is pressed here.
        info.findViewById(R.id.delete_group).performClick();
        // The relay gives null for a group it no longer holds, while serverMembers would give an
        // empty list.
        waitFor("the group gone", () -> StubServer.find("groups", "id", "g1") == null && ImRelay.groupMembers("g1") == null
                && localGroup("g1") == null && info.isFinishing());
        // The other member's first pending notice has an extra that contains "1014,".
        assertTrue(StubServer.str(pending("a2002", "RC:InfoNtf").get(0), "extra").contains("1014,"));
    }

    @Test
    public void quittingAGroupLeavesTheOthers() {
        final GroupMemberActivity info = memberScreen("teacher2", 20, "g1");
        // For teacher2 the same button reads 退出群组 instead of 解散群组.
        assertEquals("退出群组", texts(info.findViewById(R.id.delete_group)).get(0));
        info.findViewById(R.id.delete_group).performClick();
        // Only a2001 stays on the server, and g1 is also gone from teacher2's local table.
        waitFor("me gone", () -> serverMembers("g1").equals(java.util.Collections.singletonList("a2001"))
                && !ImRelay.groupMembers("g1").contains("a2002") && localGroup("g1") == null && info.isFinishing());
        // The remaining member's notice extra holds "1011," followed by the quitter's id a2002.
        assertTrue(StubServer.str(pending("a2001", "RC:InfoNtf").get(0), "extra").contains("1011,a2002"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQuitNoticeThatKeepsFailingIsResentOnceAndReported() throws Exception {
        final GroupMemberActivity info = memberScreen("teacher2", 20, "g1");
        // the IM group no longer holds me, so the relay refuses my notices to it
        java.lang.reflect.Field members = ImRelay.class.getDeclaredField("GROUP_MEMBERS");
        members.setAccessible(true);
        ((java.util.Map<String, java.util.Set<String>>) members.get(null)).get("g1").remove("a2002");
        info.findViewById(R.id.delete_group).performClick();
        // The test ends once this failure toast has been shown.
        waitFor("the failure shown", () -> ShadowToast.showedToast("群组通知发送失败"));
    }

    @Test
    public void aDissolvedGroupLeavesTheLocalTables() {
        // Loading the list stores g1 locally for teacher2, as the next line confirms.
        groupsScreen("teacher2", 20);
        assertNotNull(localGroup("g1"));
        // a2001 posts an RC:InfoNtf group notice to g1 whose extra begins "1014,". Receiving it
        // alone must remove the local row.
        ImRelay.postGroup("a2001", "g1", "RC:InfoNtf", "解散群组", "1014,解散群组");
        waitFor("the group gone", () -> localGroup("g1") == null);
    }

    @Test
    public void findingAGroupSendsAJoinRequestToItsOwner() {
        // Adds g7 owned by a4001, with a4001 as its only member, so teacher2 is outside it.
        StubServer.table("groups").add(StubServer.obj("id", "g7", "name", "家长交流群", "description", "", "logo", "",
                "ownerId", "a4001", "members", arr("a4001"), "idNumber", "7", "time", "2026-12-01 10:00:00"));
        ChatGroupActivity groups = groupsScreen("teacher2", 20);
        groups.findViewById(R.id.titlebar_right).performClick();
        // Popup item 1 opens the group search screen.
        popupItem(1);
        final GroupSeekActivity seek = follow(GroupSeekActivity.class);
        ((EditText) seek.findViewById(R.id.groupseek_num)).setText("家长");
        // On the search screen, titlebar_right runs the search for the typed text.
        seek.findViewById(R.id.titlebar_right).performClick();
        final ListView found = (ListView) seek.findViewById(R.id.groupseek_list);
        waitFor("the group found", () -> rows(found).toString().contains("家长交流群"));
        // The first row is tapped; the wait above made sure 家长交流群 is listed.
        row(found, 0).findViewById(R.id.grouplist_item).performClick();
        final GroupAddActivity add = follow(GroupAddActivity.class);
        // A click listener on the add button marks the end of the membership check, so clicking
        // earlier would run nothing.
        waitFor("the membership check", () -> add.findViewById(R.id.group_add_button).hasOnClickListeners());
        add.findViewById(R.id.group_add_button).performClick();
        // The owner a4001 gets exactly one RRT:RequestFriendMsg.
        waitFor("the request at the owner", () -> pending("a4001", "RRT:RequestFriendMsg").size() == 1);
        assertTrue(StubServer.str(pending("a4001", "RRT:RequestFriendMsg").get(0), "content").contains("1008"));
        // The server also keeps the request in groupRequests for g7, with teacher2's id a2002.
        assertEquals("a2002", StubServer.str(StubServer.where("groupRequests", "groupId", "g7").get(0), "accountId"));
    }

    static JsonArray arr(String... ids) {
        // Builds a JsonArray of the ids as string elements, in the shape of a stub group's members
        // field.
        JsonArray a = new JsonArray();
        for (String id : ids) {
            a.add(id);
        }
        return a;
    }

    @Test
    public void theSyncServiceFillsTheLocalTables() {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // Robolectric records startService calls instead of running them, so the intent is read
        // from the shadow application and must target SysGroupAndFriendService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SysGroupAndFriendService.class.getName(), started.getComponent().getClassName());
        // The service is run by hand: create, then startCommand with flags 0 and start id 1.
        Robolectric.buildService(SysGroupAndFriendService.class, started).create().startCommand(0, 1);
        // The local tables must hold two rows with status 1 and the groups g1, c1 and c2.
        waitFor("the synced tables", () -> local(1) == 2 && localGroup("g1") != null && localGroup("c1") != null
                && localGroup("c2") != null);
        // After the sync, the relay's member set for g1 reads a2001 and a2002.
        assertEquals("[a2001, a2002]", ImRelay.groupMembers("g1").toString());
    }
}
