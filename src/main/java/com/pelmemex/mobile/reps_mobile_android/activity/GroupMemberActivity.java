/*
 * Shows the settings screen of one group chat: its header, up to five member tiles, the pin and
 * do-not-disturb toggles, clearing of history, and dissolving or leaving the group. The group id
 * comes from the intent. The locally stored group row fills the screen first, then server calls
 * either fetch class-group members or refresh the group details and members. What addGroup finds
 * sets type, tag and groupInDentity, which later decide the button text, what goes to the member
 * screen and which removal path runs. Removal chains deleteGroup, a group notification, the
 * RongCloud call, local row deletion and conversation removal, continued through the callbacks
 * this activity implements.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.brimenex.compositionavatar.CompositionAvatarView;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesParentData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesStudentData;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ClassesTeacherData;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.BindingUtil;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.StatusBarUtil;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DefaultGroupMemberList;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupMemberInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.MemberGroupInfo;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * @desc 群成员
 */

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RongCloudUtils.RongCloudDbInterface, SendMessageUtils.SendMessageCallBack {
    private GroupMemberActivity instance; // 上下文
    private ImageView back; // 返回
    private RelativeLayout groupAuthor; // 群头像信息
    private CompositionAvatarView groupAvator; // 群头像
    private RelativeLayout imageBack; // 图片返回
    private TextView editMember; // 群成员
    private MyGridView memberGridView;       // 群成员
    private Button addButton; //添加
    private TextView addName; // 群名称
    private TextView addNum; //群号
    private RelativeLayout groupmembers;  // 群成员详情
    private RelativeLayout groupSetting;
    private ToggleButton conversationToTop; // 聊天置顶
    private ToggleButton notificationStatus; // 消息免打扰
    private RelativeLayout clearConversation; // 清空聊天记录
    private TextView addUserName; // 群名称
    private TextView memberNum; // 群成员
    private RelativeLayout idNumber; // 群号
    private TextView addSelect; // 群简介
    private LinearLayout editSelect;
    private RelativeLayout editName;
    private Button deleteGroup; // 解散群组
    private ArrayList<DbUserInfo> msList = new ArrayList();   // 群成员gridview数组
    private ArrayList<GroupMemberInfo> groupmemberList;       //群成员list
    private ArrayList<GroupMemberInfo> deleteList = new ArrayList();
    private QuickAdapter<DbUserInfo> mAdapter;     //群成员Adapter
    private String groupid; //群number
    private int tag = -1;  //-1默认值，1创建者进入，2非创建者进入
    /**
     * Group row read from the local database by selectDb. When no row exists it is null, and the
     * header, the grid and the server loads are all skipped.
     */
    private GroupSeekAll groupSeek;
    /**
     * Filled only when loadGroupData succeeds. deleteGroup sends its id, dbDeleteGroup and
     * deleteMessage dereference it, and the settings jump is skipped while it is null.
     */
    private MemberGroupInfo groupSeekAll;   // 群组信息
    /**
     * Full member list from loadMemberData. allMemberId and the member screen read it, and the add
     * tile only opens member selection once it is non-null.
     */
    private ArrayList<DbUserInfo> seekList;  //群成员json返回转化list
    private Dialog mDialog;  // 清空聊天记录dialog
    private ArrayList<ClassesStudentData> studentData = new ArrayList<>();
    private ArrayList<ClassesTeacherData> teacherData = new ArrayList<>();
    private ArrayList<ClassesParentData> parentData = new ArrayList<>();
    private boolean studentlist = false;
    private boolean parentlist = false;
    private boolean teacherlist = false;
    /**
     * Decides whether dissolving can call deleteGroup at once or must first fetch members through
     * loadMemberData(2).
     */
    private boolean isgroupMember = false; // true获取群成员，false未获取群成员
    private ArrayList<DbUserInfo> classesInfos = new ArrayList<>();  // 缺省群的群成员
    /**
     * createGroup assigns it the same list object as classesInfos, so a later clear of
     * classesInfos also empties it.
     */
    private ArrayList<DbUserInfo> classGroupMembers;  // 默认群组成员
    /**
     * It is 0 until addGroup runs, 1 for a class group and 2 otherwise. onActivityResult and
     * groupActivity branch on it.
     */
    private int type = 0;   // 判断是缺省群还是业务群
    /**
     * onSuccess uses it to choose between local cleanup and a plain close. onSuccesssendmessage
     * uses it to pick the RongCloud delete or quit call.
     */
    private int groupInDentity = 0; // 0默认值,1身份为群主，2身份不为群主
    /**
     * Reset to false on each accepted delete request and set by the first resend in
     * onFailsendmessage, which limits resends to one per request.
     */
    private boolean noticeResent; // 解散或退出的通知已重发过一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.groupmember);
        // initview looks up every widget by id, so the content view must be set first.
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, not only on creation, so the colour is restored when the screen
        // returns to the front.
        StatusBarUtil.setColor(instance, Color.parseColor("#0099ff"), 1);
        com.pelmemex.mobile.reps_mobile_android.common.tools.StatusBarUtil.StatusBarLightMode(instance);
    }

    private void initview() {
        Intent intent = getIntent();
        // The launching intent must carry extras with "groupId" (ConversationActivity) or
        // "stringValue" (ActivityHelper.jumpWithObj from GroupUpdateNameActivity). Without extras
        // this throws.
        groupid = intent.getExtras().getString("groupId", intent.getExtras().getString("stringValue"));
        back = (ImageView) findViewById(R.id.back);
        groupAvator = (CompositionAvatarView) findViewById(R.id.group_avator);
        groupAuthor = (RelativeLayout) findViewById(R.id.group_member_author);
        imageBack = (RelativeLayout) findViewById(R.id.image_back);
        editMember = (TextView) findViewById(R.id.group_member_edit);
        memberNum = (TextView) findViewById(R.id.member_num);
        idNumber = (RelativeLayout) findViewById(R.id.group_idnumber);
        deleteGroup = (Button) findViewById(R.id.delete_group);
        addButton = (Button) findViewById(R.id.group_add_button);
        addName = (TextView) findViewById(R.id.group_add_name);
        addNum = (TextView) findViewById(R.id.group_add_num);
        groupmembers = (RelativeLayout) findViewById(R.id.user_layout);
        groupSetting = (RelativeLayout) findViewById(R.id.group_setname);
        conversationToTop = (ToggleButton) findViewById(R.id.chat_totop);
        notificationStatus = (ToggleButton) findViewById(R.id.chat_notification_status);
        clearConversation = (RelativeLayout) findViewById(R.id.clear_conversation);
        addUserName = (TextView) findViewById(R.id.group_add_username);
        addSelect = (TextView) findViewById(R.id.group_add_select);
        memberGridView = (MyGridView) findViewById(R.id.group_member_gridview);
        // Created once and bound to msList. Later loads swap the tiles through replaceAll.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<DbUserInfo>(instance,
                    R.layout.groupgriditem, msList) {

                /**
                 * @param helper
                 * @param item
                 * @desc 设置gridview子项及其点击事件
                 */
                @Override
                protected void convert(BaseAdapterHelper helper, DbUserInfo item) {
                    // An id of "1" marks the add-member tile. Other items show their photo, or the
                    // default avatar when the photo URL is empty.
                    if (!Tools.isEmpty(item.getId()) && item.getId().equals("1")) {
                        helper.setImageResource(R.id.avator_user, R.mipmap.add_member);
                    } else if (Tools.isEmpty(item.getPhotoUrl())) {
                        helper.setImageResource(R.id.avator_user, R.mipmap.message_default);
                    } else {
                        helper.setLogoImageUrl(R.id.avator_user, item.getPhotoUrl(), R.mipmap.message_default);
                    }
                    // Each tile gets its own listener holding its item, so a click can tell the
                    // add tile from a member tile.
                    helper.setOnClickListener(R.id.group_member_item, new MemberListen(item));
                }
            };
        }
        groupmembers.setOnClickListener(instance);
        clearConversation.setOnClickListener(instance);
        // The listeners are attached before selectDb runs. When a setChecked call there changes a
        // toggle, onCheckedChanged fires and writes the read state back to RongCloud.
        conversationToTop.setOnCheckedChangeListener(instance);
        notificationStatus.setOnCheckedChangeListener(instance);
        memberGridView.setAdapter(mAdapter);  // 设置GridView上的适配器
        back.setOnClickListener(instance);
        imageBack.setOnClickListener(instance);
        // Stays hidden until addGroup decides whether the user created the group. For class groups
        // it is never shown.
        deleteGroup.setVisibility(View.GONE);  // 设置删除按钮隐藏
        editMember.setOnClickListener(instance);
        selectDb();   // 查询群组信息

    }

    /**
     * @desc 数据库查询群组
     */
    private void selectDb() {
        // Local lookup by the intent's group id. If it finds nothing, the header and grid stay
        // empty, but the toggles below are still read.
        groupSeek = DbSelectUserUtils.getInstance(getApplicationContext()).selectGroupId(groupid);
        if (!Tools.isEmpty(groupSeek)) {
            addGroup(groupSeek);
            // Fills placeholder tiles from the stored member count until a server result replaces
            // them.
            refreshGridView(groupSeek);
            if (!Tools.isEmpty(groupSeek.getGroupType()) && groupSeek.getGroupType().equals("classes")) {
                // Emptied before the request. If the request fails or returns no members, the list
                // stays empty.
                classesInfos.clear();
                classList(groupSeek);
            } else {
                // Two independent requests whose replies may arrive in either order. Both set the
                // member count label, so the later reply's text stays.
                loadGroupData();      //获取群组详情
                loadMemberData(1);  //获取群组成员
            }
        }
        // 获取会话置顶及免打扰状态
        Conversation conversation_data = new RongCloudUtils(instance).getConversation(Conversation.ConversationType.GROUP, groupid);
        if (conversation_data != null) {
            conversationToTop.setChecked(conversation_data.isTop());
            Conversation.ConversationNotificationStatus conversationNotificationStatus = conversation_data.getNotificationStatus();
            // Only these two statuses move the switch. Any other status leaves it as it was.
            if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                notificationStatus.setChecked(true);
            } else if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
                notificationStatus.setChecked(false);
            }
        }
    }

    /**
     * @param groupSeek
     * @desc 获取缺省群组成员信息
     */
    private void classList(final GroupSeekAll groupSeek) {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.DEFAULT_GROUP_MEMBER_LIST;
        RequestParams params = new RequestParams();
        // Class groups are fetched using the group's own id as classesId.
        params.add("classesId", groupSeek.getId());
        params.add("access_token", token);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                DefaultGroupMemberList defaultGroupMemberLists = GsonHelper.getObjectFormStr(responsString, DefaultGroupMemberList.class);
                // A reply that is empty or cannot be parsed leaves the placeholder tiles from
                // refreshGridView on screen.
                if (defaultGroupMemberLists != null && defaultGroupMemberLists.getData() != null && defaultGroupMemberLists.getData().size() > 0) {
                    // 处理返回的group数据，转化为当前群成员
                    ArrayList<DbUserInfo> dbUserInfos = new ChangeDataUtils(instance).changeMemberList(defaultGroupMemberLists.getData());
                    classesInfos.clear();
                    classesInfos.addAll(dbUserInfos);
                    createGroup();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    /**
     * @param groupSeek
     * @desc 刷新群成员
     */
    private void refreshGridView(GroupSeekAll groupSeek) {
        // With no stored count the grid is left untouched, so no add tile appears either.
        if (!Tools.isEmpty(groupSeek.getPcount())) {
            editMember.setText(groupSeek.getPcount() + "人  ");
            ArrayList<DbUserInfo> groupmemberList = new ArrayList<DbUserInfo>();
            // Adds one placeholder per member but stops after the fourth. pcount "10" adds entries
            // at i = 0..3 and then breaks; pcount "2" adds two. A non-numeric count throws
            // NumberFormatException.
            int count = Integer.parseInt(groupSeek.getPcount());
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    groupmemberList.add(new DbUserInfo("", "", "0", ""));
                    if (i >= 3) {
                        break;
                    }
                }
            }
            // Class groups get no add tile, so pcount "10" yields 4 tiles for them and 5 for other
            // groups.
            if (Tools.isEmpty(groupSeek.getGroupType()) ||
                    !groupSeek.getGroupType().equals("classes")) {
                groupmemberList.add(new DbUserInfo("", "", "1", ""));
            }
            mAdapter.replaceAll(groupmemberList);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * @desc 获取群组详情
     */
    private void loadGroupData() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GROUP_SEEK;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("id", groupid);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, false, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                groupSeekAll = GsonHelper.getObjectFormStr(responsString, MemberGroupInfo.class);
                // Stores the server copy in the groups table, keyed on id, before showing it.
                dbGroup(groupSeekAll);  // 数据库插入或更新群组表
                GroupSeekAll group = new ChangeDataUtils(instance).changeGroup(groupSeekAll);
                // addGroup reruns the owner check on the fresh data, so tag, type and
                // groupInDentity may change here.
                addGroup(group);
            }
        });
    }

    /**
     * @desc 获取群成员
     */
    private void loadMemberData(final int tag) {
        // tag 1 only refreshes. tag 2 comes from the dissolve button when members were not loaded
        // yet, and continues into deleteGroup(1) once the list arrives.
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GROUP_USER_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("groupId", groupid);
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                // Set before parsing, so the dissolve button treats members as loaded even when
                // the reply holds none.
                isgroupMember = true;
                ArrayList<DbUserInfo> groupDbuserInfo = new ArrayList<>();
                groupmemberList = (ArrayList<GroupMemberInfo>) GsonHelper.fromJsonArray(responsString, "data", GroupMemberInfo.class);
                // seekList is replaced on every success and may be null; the checks below allow
                // for that.
                seekList = new ChangeDataUtils(instance).changeUserByMember(groupmemberList);

                if (seekList != null && seekList.size() > 0) {
                    // Example: 6 members give tiles for indices 0 to 3 plus the add tile, and 3
                    // members give all three plus the add tile.
                    if (seekList.size() > 4) {
                        groupDbuserInfo.add(seekList.get(0));
                        groupDbuserInfo.add(seekList.get(1));
                        groupDbuserInfo.add(seekList.get(2));
                        groupDbuserInfo.add(seekList.get(3));
                    } else {
                        groupDbuserInfo.addAll(seekList);
                    }
                }
                // The trailing entry carries "1", the id that convert and MemberListen check for
                // to show and handle the add tile.
                groupDbuserInfo.add(new DbUserInfo("", "", "1", ""));
                mAdapter.replaceAll(groupDbuserInfo);
                if (seekList != null) {
                    // Counts the loaded list, replacing the pcount text that addGroup may have
                    // set.
                    editMember.setText(seekList.size() + "人  ");
                } else {
                    editMember.setText("0人  ");
                }
                if (tag == 2) {
                    // Dissolving waits for the member list because onSuccesssendmessage passes
                    // groupmemberList to rongDeleteGroupMember.
                    deleteGroup(1);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // After a failed load, the next dissolve press goes through loadMemberData(2)
                // again.
                isgroupMember = false;
            }
        });
    }

    /**
     * @desc 更新创建群组信息
     */

    private void createGroup() {
        classGroupMembers = classesInfos;
        ArrayList<DbUserInfo> members = new ArrayList<>();
        // Takes at most the first five members: index 4 is added and then the loop breaks, so 7
        // members give indices 0 to 4. No add tile is appended for class groups.
        for (int i = 0; i < classesInfos.size(); i++) {
            if (i < 5) {
                members.add(classesInfos.get(i));
            }
            if (i >= 4) {
                break;
            }
        }
        // The label shows the full fetched count, not just the shown tiles.
        editMember.setText(classesInfos.size() + "人  ");
        if (!Tools.isEmpty(groupSeek.getPcount())) {
            int count = Integer.parseInt(groupSeek.getPcount());
        }
        mAdapter.replaceAll(members);
    }


    /**
     * @desc 更新群组信息
     */
    private void addGroup(GroupSeekAll groupSeekAll) {
        // The logged-in account id is compared with the group's owner id to choose the creator or
        // member layout.
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        if (groupSeekAll != null) {

            new BindingUtil().asyncLoadDrawable(groupAvator, groupSeekAll.getPhotoUrl(), groupSeekAll.getPcount());

            if (!Tools.isEmpty(groupSeekAll.getName()))
                //设置群名称
                addName.setText(groupSeekAll.getName());
            if (!Tools.isEmpty(groupSeekAll.getShowName())) {
                addUserName.setText(groupSeekAll.getShowName());
            }
            if (!Tools.isEmpty(groupSeekAll.getIdNumber())) {
                //设置群号
                addNum.setText(groupSeekAll.getIdNumber());
            }
            // Class groups hide the header, group number and settings row. They leave tag and
            // groupInDentity unchanged, so the delete button stays hidden.
            if (!Tools.isEmpty(groupSeekAll.getGroupType()) && groupSeekAll.getGroupType().equals("classes")) {
                addSelect.setText(R.string.class_default_group);
                type = 1;
                groupAuthor.setVisibility(View.GONE);
                idNumber.setVisibility(View.GONE);
                groupSetting.setVisibility(View.GONE);
                if (!Tools.isEmpty(groupSeekAll.getPcount())) {
                    editMember.setText(groupSeekAll.getPcount() + "人  ");
                }
            } else {
                type = 2;
                // Equal account ids call isGroupCreate. An empty owner id counts as not the
                // creator.
                if (!Tools.isEmpty(groupSeekAll.getAccountId()) && accountId.equals(groupSeekAll.getAccountId())) {
                    tag = 1;
                    isGroupCreate();
                } else {
                    tag = 2;
                    noGroupCreate();
                }

                if (!Tools.isEmpty(groupSeekAll.getDescription())) {
                    addSelect.setText(groupSeekAll.getDescription());
                } else {
                    addSelect.setText(R.string.group_description);
                }
                groupAuthor.setVisibility(View.VISIBLE);
                idNumber.setVisibility(View.VISIBLE);

                if (!Tools.isEmpty(groupSeekAll.getPcount())) {
                    editMember.setText(groupSeekAll.getPcount() + "人  ");
                }
            }
        }
    }

    /**
     * @param groupSeekAll
     * @desc 数据库操作，插入群组
     */
    private void dbGroup(MemberGroupInfo groupSeekAll) {
        // Nothing is written when the conversion yields null. Otherwise the row is inserted or
        // updated by its id column.
        GroupSeekAll gsa = new ChangeDataUtils(instance).changeGroup(groupSeekAll);
        if (gsa != null)
            DbProviderManager.insertOrUpdateSingle(instance, gsa, "id", ChatProvider.URI_GROUPS);
    }


    /**
     * @desc 身份为群主
     */
    private void isGroupCreate() {
        groupInDentity = 1;
        groupSetting.setVisibility(View.VISIBLE);
        groupSetting.setOnClickListener(instance);
        deleteGroup.setVisibility(View.VISIBLE);
        // onClick matches this exact text to choose dissolving.
        deleteGroup.setText("解散群组");
        deleteGroup.setOnClickListener(instance);
    }

    /**
     * @desc 身份为非群主
     */
    private void noGroupCreate() {
        groupInDentity = 2;
        // Only the creator gets the settings row and its listener. Here the row is hidden and the
        // button offers leaving.
        groupSetting.setVisibility(View.GONE);
        deleteGroup.setVisibility(View.VISIBLE);
        deleteGroup.setText("退出群组");
        deleteGroup.setOnClickListener(instance);
    }

    /**
     * @param i
     * @desc 解散群组或退出群组
     * 删除群组
     * 解散群组，发布通知
     * 退出群组，发布退出通知
     */
    private void deleteGroup(final int i) {
        // Dissolving and leaving use the same endpoint with the acting account in fAccountId. i
        // only decides which notification follows.
        final String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GROUP_DELETE;
        RequestParams params = new RequestParams();
        // The group id is sent only after loadGroupData has filled groupSeekAll.
        if (groupSeekAll != null) {
            params.add("id", groupSeekAll.getId());
        }
        params.add("access_token", token);
        params.add("fAccountId", accountId);

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {

            @Override
            public void onSuccessReturn(String responsString) {
                // Only the exact body "true" goes on. Any other reply ends the flow and leaves the
                // activity open.
                if (responsString.equals("true")) {
                    noticeResent = false;
                    if (i == 1) {
                        // This activity is passed in as the SendMessageCallBack, whose two methods
                        // carry on with the removal or resend the notice.
                        new SendMessageUtils().sendInformationNotificationMessage(instance, "1014,解散群组",
                                "解散群组", Conversation.ConversationType.GROUP, false, groupid, "解散群组信息", "", "");
                    } else if (i == 2) {
                        String username = ConfigUtils.getString(getApplicationContext(), "user_name");
                        new SendMessageUtils().sendInformationNotificationMessage(instance, "1011," + accountId,
                                username + "已退出群组", Conversation.ConversationType.GROUP, false, groupid, "退出群组信息", "", "");
                    }
                }
            }
        });
    }


    /**
     * @param i
     * @desc 数据库删除群组信息及成员信息
     */
    private void dbDeleteGroup(int i) {
        // Requires groupSeekAll as built by loadGroupData. Its id is placed inside single quotes
        // in the selection string.
        String selection = "id='" + groupSeekAll.getId() + "'";
        DbProviderManager.deleteData(instance, ChatProvider.URI_GROUPS, selection);
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        // Member rows are removed only for this group and for the logged-in account as selfId.
        String selections = "groupId='" + groupSeekAll.getId() + "' and selfId='" + accountId + "'";
        DbProviderManager.deleteData(instance, ChatProvider.URI_GROUPMEMBER, selections);
        deleteMessage(i);
    }

    private void deleteMessage(final int i) {
        // 清空会话，选择会话的GroupType 及groupId,
        if (RongIM.getInstance() != null) {
            // i carries groupInDentity through to this callback, where it picks the log text.
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupSeekAll.getId(), new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The activity closes once removal completes, also on error. If RongIM has no
                    // instance, it stays open.
                    if (i == 1) {
                        showLog("解散群组成功");
                    } else if (i == 2) {
                        showLog("退出群组成功");
                    }
                    // Result 10 is the same code that onSuccess's plain close and onFail return.
                    setResult(10);
                    finish();
                    ActivityHelper.setActivityAnimClose(instance);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    onSuccess(false);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the jumps made here: 152 from the add tile, 155 from the member
        // screen and 156 from group settings. resultCode is not checked, so any return triggers
        // the reload.
        switch (requestCode) {
            case 152:
                loadGroupData();
                loadMemberData(1);
                break;
            case 155:
                // Only non-class groups reload after the member screen, since class members come
                // from classList instead.
                if (type == 2) {
                    loadGroupData();
                    loadMemberData(1);
                }
                break;
            case 156:
                // Settings edits change group details only, so members are not fetched again.
                loadGroupData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        // With groupInDentity above 0, addGroup has run for a non-class group, so local rows and
        // the conversation are removed before closing. Otherwise the screen just closes.
        if (groupInDentity > 0) {
            dbDeleteGroup(groupInDentity);
        } else {
            // 通知界面更新数据
            setResult(10);
            finish();
            ActivityHelper.setActivityAnimClose(instance);
        }
    }

    @Override
    public void onFail() {
        // Failure also closes with result 10 and leaves local rows in place.
        setResult(10);
        finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    /**
     * @desc 消息接口已经更新
     */
    @Override
    public void onSuccesssendmessage() {
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        // The creator path passes groupmemberList, which loadMemberData filled before dissolving
        // could start. A member quits with only their own account id.
        if (groupInDentity == 1) {
            new RongCloudUtils(instance).rongDeleteGroupMember(groupid, accountId,groupmemberList);
        } else if (groupInDentity == 2) {
            new RongCloudUtils(instance).rongQuitGroupMember(accountId, groupid);
        }
    }

    /**
     * @desc 消息接口没更新
     */
    @Override
    public void onFailsendmessage() {
        // The notification is re-sent once, using groupInDentity, not the button text. It is the
        // same message deleteGroup sent for that identity. A second failure is only reported.
        if (noticeResent) {
            showLog("群组通知发送失败");
            return;
        }
        noticeResent = true;
        if (groupInDentity == 1) {
            new SendMessageUtils().sendInformationNotificationMessage(instance, "1014,解散群组",
                    "解散群组", Conversation.ConversationType.GROUP, false, groupid, "解散群组信息", "", "");
        } else if (groupInDentity == 2) {
            String username = ConfigUtils.getString(getApplicationContext(), "user_name");
            String accountId = ConfigUtils.getString(getApplicationContext(), "id");
            new SendMessageUtils().sendInformationNotificationMessage(instance, "1011," + accountId,
                    username + "已退出群组", Conversation.ConversationType.GROUP, false, groupid, "退出群组信息", "", "");
        }
    }

    /**
     * @desc Hash去重
     */
    private HashSet<String> allMemberId() {
        // Collects the non-empty account ids from seekList. Two entries with the same id count
        // once, and a null seekList gives an empty set.
        HashSet<String> memberset = new HashSet<>();
        if (seekList != null && seekList.size() > 0) {
            for (int i = 0; i < seekList.size(); i++) {
                if (!Tools.isEmpty(seekList.get(i).getAccountId())) {
                    memberset.add(seekList.get(i).getAccountId());
                }
            }
        }
        return memberset;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.chat_totop:
                conversationToTop.setChecked(isChecked);
                new RongCloudUtils(instance).setConversationToTop(Conversation.ConversationType.GROUP, groupid, isChecked);
                break;
            case R.id.chat_notification_status:
                // Checked means do not disturb, the same mapping selectDb uses when it sets this
                // toggle.
                if (isChecked) {
                    new RongCloudUtils(instance).setConversationStatus(Conversation.ConversationType.GROUP, groupid,
                            Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                } else {
                    new RongCloudUtils(instance).setConversationStatus(Conversation.ConversationType.GROUP, groupid,
                            Conversation.ConversationNotificationStatus.NOTIFY);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.image_back:
                goBack();
                break;
            case R.id.group_setname:
                if (groupSeekAll != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groupseekAll", groupSeekAll);
                    // Opens group settings with request code 156 only once server details are
                    // loaded. Before that the tap does nothing.
                    ActivityHelper.jumpForResultWithValue(instance, CreateNewGroupActivity.class, bundle, 156, 1);
                }
                break;
            case R.id.user_layout:
                groupActivity();
                break;
            case R.id.group_member_edit:
                groupActivity();
                break;
            case R.id.clear_conversation:
                DialogEntity dialogEntity = new DialogEntity();
                dialogEntity.setTitle("清除");
                dialogEntity.setContent("确定清空聊天记录吗？");
                dialogEntity.setConfirmCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new RongCloudUtils(instance).setClearConversation(Conversation.ConversationType.GROUP, groupid);
                        mDialog.dismiss();
                    }
                });
                dialogEntity.setCancelCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                // mDialog is assigned before it is shown, so both callbacks dismiss this dialog.
                // On confirm, clearing is started before the dismiss.
                mDialog = DialogUtils.initConfirmDialog(instance, dialogEntity);
                mDialog.show();
                break;
            case R.id.delete_group:
                // The action depends on the button text set in isGroupCreate or noGroupCreate. Any
                // other text does nothing.
                final String deleteName = deleteGroup.getText().toString();
                if (deleteName.equals("解散群组")) {
                    // Dissolving needs the member list. Without it, loadMemberData(2) fetches
                    // members and then calls deleteGroup(1).
                    if (isgroupMember) {
                        deleteGroup(1);    // 解散群删除更新返回值
                    } else {
                        loadMemberData(2); // 解散群删除获取群成员
                    }
                } else if (deleteName.equals("退出群组")) {
                    // Leaving needs no member list and starts the request at once.
                    deleteGroup(2);//退出群删除更新返回值
                }
                break;
        }
    }

    /**
     * @desc 群成员管理跳转
     */
    private void groupActivity() {
        Bundle bundle = new Bundle();
        // type 1 passes the class members, and type 2 the fetched list together with tag. With
        // type 0 only the group id and group type are sent.
        if (type == 1) {
            bundle.putSerializable("seekList", classGroupMembers);
        } else if (type == 2) {
            bundle.putSerializable("seekList", seekList);
            bundle.putInt("tag", tag);
        }
        bundle.putString("groupId", groupid);
        // groupSeek is null when the group was not found in the local database; no type is sent then.
        bundle.putString("groupType", groupSeek != null ? groupSeek.getGroupType() : null);
        ActivityHelper.jumpForResultWithValue(instance, GroupMemberDetailActivity.class, bundle, 155, 1);

    }

    /**
     * @desc 后退处理
     */
    @Override
    public void goBack() {
        // Result 11 tells a plain back apart from the closing paths, which return 10.
        setResult(11);
        finish();
        ActivityHelper.setActivityAnimClose(instance);
    }


    /**
     * 点击事件监听
     */
    private class MemberListen implements View.OnClickListener {
        private DbUserInfo item;

        public MemberListen(DbUserInfo item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_member_item:
                    // The add tile opens member selection only once loadMemberData has produced a
                    // non-null list. Before that, and for every other tile, the member screen
                    // opens instead.
                    if (item.getId().equals("1") && seekList != null) {
                        HashSet<String> memberId = allMemberId(); // 获取群聊所有成员id
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MEMBERIDS", memberId);
                        bundle.putString("GROUPNUM", groupid);
                        // Prefers the server name and falls back to the stored one. With neither,
                        // GROUPNAME is left out.
                        if (groupSeekAll != null && !Tools.isEmpty(groupSeekAll.getName())) {
                            bundle.putString("GROUPNAME", groupSeekAll.getName());
                        } else if (groupSeek != null && !Tools.isEmpty(groupSeek.getName())) {
                            bundle.putString("GROUPNAME", groupSeek.getName());
                        }
                        ActivityHelper.jumpForResultWithValue(instance, CreateNewFinishActivity.class, bundle, 152, 1);
                    } else {
                        groupActivity();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(instance);
    }
}
