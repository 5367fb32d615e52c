package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.GroupSeekAll;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DateHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudConnect;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudRefreshUserInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @className ：ChatHistoryActivity.java
 * @description :消息历史记录
 */
public class ChatHistoryActivity extends BaseDrawerFragmentActivity implements RongCloudConnect.ReceiverAndSent {
    /**
     * Projection columns with a per-conversation count of rows where isReaded = 0 and isComing =
     * 1, which is the unread incoming total.
     */
    private static final String[] UNREAD_PROJECTION = new String[]{
            "message",//聊天内容
            "isGroup",//是否群聊
            "groupID",//群聊ID
            "chatChannelId",//自己账号ID
            "avator",//头像
            "nickname",//聊天对象昵称
            "isReaded",//是否已读
            "dateStr",//聊天时间
            "COUNT(case WHEN isReaded = 0 and isComing = 1 THEN 1 END) AS count",};// 未读数量


    private String TAG = "ChatHistoryActivity";
    private String accountId;
    private ListView mListView;
    protected QuickAdapter<Conversation> mAdapter;
    private ChatHistoryActivity instance = null;
    private RongCloudConnect rongCloudConnect;

    private String vcMeg = "RC:VcMsg";            //语音消息
    private String textMeg = "RC:TxtMsg";

    private ArrayList<Conversation> mList = new ArrayList<Conversation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_history);
        instance = this;
        accountId = ConfigUtils.getString(this.getApplicationContext(), "id");
        rongCloudConnect = RongCloudConnect.getInstance(this);
        initMenu(savedInstanceState);
        initView();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.chat_history_listview);

        // The adapter is built only once, so when initView runs again the existing adapter is
        // reattached rather than replaced.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<Conversation>(instance, R.layout.chat_history_item, mList) {
                @Override
                public void convert(BaseAdapterHelper helper, Conversation historyMessages) {
                    //判断聊天方式，群聊或者是单聊
                    if (historyMessages.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                        helper.setText(R.id.chat_history_user_name, historyMessages.getSenderUserName());
                        helper.setImageUrl(R.id.chat_history_avator, historyMessages.getPortraitUrl(), R.mipmap.message_default);
                    } else if (historyMessages.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                        // Besides returning the sender's info, this call fills the row's content
                        // text from the latest message, because a helper is passed in.
                        UserInfo userinfo = userInfoNotNull(historyMessages, helper);
                        if (!Tools.isEmpty(userinfo)) {
                            helper.setText(R.id.chat_history_user_name, userinfo.getName());
                            helper.setImageUrl(R.id.chat_history_avator, userinfo.getPortraitUri() == null ? null : userinfo.getPortraitUri().toString(), R.mipmap.message_default);
                        }
                    }
                    // When the target is the own account, the row shows the received time;
                    // otherwise it shows the sent time.
                    if (historyMessages.getTargetId().equalsIgnoreCase(accountId)) {
                        helper.setText(R.id.chat_history_time, DateHelper.formatDateStrings(historyMessages.getReceivedTime()));
                    } else {
                        helper.setText(R.id.chat_history_time, DateHelper.formatDateStrings(historyMessages.getSentTime()));
                    }
                    // ListView reuses row views, so the badge is cleared explicitly when there are
                    // no unread messages; otherwise it would keep the previous row's count.
                    if (historyMessages.getUnreadMessageCount() > 0) {
                        helper.setBadgeViewValue(R.id.chat_history_barge, historyMessages.getUnreadMessageCount() + "");
                    } else {
                        helper.clearBadgeViewValue(R.id.chat_history_barge);
                    }

                }
            };
        }
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Conversation conversation = mList.get(position);
                // A null helper means only the user info is read and no views are touched.
                UserInfo userinfo = userInfoNotNull(conversation, null);

                if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    RongCloudRefreshUserInfo.getInstance(instance).startGroup(conversation.getTargetId(), conversation.getSenderUserName());
                } else if (conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                    //如果是自己发的信息 ID跳到接收者
                    String accountId = ConfigUtils.getString(getApplicationContext(), "id");
                    // For a private chat started by someone else, the target is the other party.
                    // When the target is the own account, the chat opens on the sender instead.
                    if (!accountId.equalsIgnoreCase(conversation.getTargetId())) {
                        RongCloudRefreshUserInfo.getInstance(instance).startPrivate(conversation.getTargetId(), userinfo.getName());

                    } else {
                        RongCloudRefreshUserInfo.getInstance(instance).startPrivate(conversation.getSenderUserId(), userinfo.getName());
                    }
                }
            }
        });
        loadLocalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list when coming back to this screen, so unread counts and latest messages
        // are current. The first load happens at the end of initView.
        loadLocalData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void loadLocalData() {
        getMessage();
    }

    private void getMessage() {
        // A failed or null result leaves the list as it was.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null) {
                    mList.clear();
                    // mList now points at the fresh list, so click positions index the same data
                    // the adapter shows.
                    mList = (ArrayList<Conversation>) conversations;
                    messageChange(mList);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

        });
    }

    private void messageChange(List<Conversation> conversations) {
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            //判断聊天方式，群聊或者是单聊
            if (conversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                // Group names and logos come from the local database. A null logo keeps whatever
                // portrait the conversation already had.
                GroupSeekAll groupSeekAll = selectDbGroup(conversation.getTargetId());
                if (groupSeekAll != null) {
                    conversation.setSenderUserName(groupSeekAll.getName());
                    if (groupSeekAll.getLogoUrl() != null) {
                        conversation.setPortraitUrl(groupSeekAll.getLogoUrl());
                    }

                } else {
                    //本地不存在进行网络查询
                    HttpRequest.getInstance(instance).getGroupInfo(conversation.getTargetId());
                }
            }
        }
        // The adapter is updated only after every group conversation has been filled in.
        mAdapter.replaceAll(conversations);
    }


    private UserInfo userInfoNotNull(Conversation message, BaseAdapterHelper helper) {
        MessageContent messageContent = message.getLatestMessage();
        UserInfo userInfo = null;
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            if (helper != null) {
                // Text longer than 20 characters is cut to 19 plus "...". For example, 25
                // characters becomes 22. Text of 20 characters or fewer is shown whole.
                helper.setText(R.id.chat_history_content, textMessage.getContent().length() > 20 ? textMessage.getContent().substring(0, 19) + "..." : textMessage.getContent());
            }
            userInfo = textMessage.getUserInfo();
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            if (helper != null) {
                helper.setText(R.id.chat_history_content, "[图片]");
            }
            userInfo = imageMessage.getUserInfo();
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            if (helper != null) {
                helper.setText(R.id.chat_history_content, "[语音]");
            }
            userInfo = voiceMessage.getUserInfo();
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            userInfo = richContentMessage.getUserInfo();
        }


        return userInfo;
    }

    private GroupSeekAll selectDbGroup(String targetId) {

        String selection = "id=?";
        GroupSeekAll groupSeekAll = DbProviderManager.querySingle(instance, new GroupSeekAll(), ChatProvider.URI_GROUPS, selection, new String[]{targetId});

        return groupSeekAll;
    }

    private DbUserInfo showUser(String senderUserId) {
        String selection = "accountId=?";
        DbUserInfo dbUserInfo = DbProviderManager.querySingle(instance, new DbUserInfo(), ChatProvider.URI_USERS, selection, new String[]{senderUserId});
        if (dbUserInfo == null) {
            dbUserInfo = null;
        }

        return dbUserInfo;
    }

    @Override
    public void buttonClick(View v) {
        super.buttonClick(v);
        switch (v.getId()) {
            case R.id.address_tab_btn:
                ActivityHelper.jump(instance, ChatAddressWithSectionActivity.class, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiver(Message message) {
        // Every received message triggers a reload of the whole conversation list.
        getMessage();
    }

    @Override
    public void onSent(Message message) {

    }


}
