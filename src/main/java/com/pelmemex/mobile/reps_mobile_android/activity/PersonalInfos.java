/*
 * Shows one person's profile and lets the user message, add or delete them as a friend, pin or
 * clear their private chat, and open their topic list. The "person_tag" extra picks which extra
 * carries the person. intentData fills the screen from that extra or the local user table, checks
 * friendship in the local database, then calls selectWeb, whose server reply overwrites the fields
 * through showData and fills the organization list and topic grid. The fields accountid,
 * dbUserInfo, userResult, isFriend and isMySelf hold the current person for the click handlers.
 * initView must create both adapters before intentData starts the request, because the reply
 * writes into them.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatFriend;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.TopicContent;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdResult;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdUsers;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.DialogEntity;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicInfo;
import com.pelmemex.mobile.reps_mobile_android.common.Entity.TopicResult;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.BaseAdapterHelper;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.QuickAdapter;
import com.pelmemex.mobile.reps_mobile_android.common.callback.SmoothImageViewClickListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.DialogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudRefreshUserInfo;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudUtils;
import com.pelmemex.mobile.reps_mobile_android.widget.MyListView;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;
import com.pelmemex.mobile.reps_mobile_android.widget.TitleBar;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * The activity is its own click, check-change and grid item listener, and implements the
 * delete-friend result callback so a successful delete can close the screen.
 */
public class PersonalInfos extends BaseActivity implements View.OnClickListener, SendMessageUtils.DeleteFriendResult, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private Dialog mDialog;
    /**
     * Alias of this, set in onCreate before initView; it serves as the listener, adapter context
     * and dialog owner throughout.
     */
    private PersonalInfos instance;
    private TitleBar titleBar;
    private TextView personalName;
    private TextView personalOrganization;
    private TextView topicName;
    private Button addFriend;
    private Button deleteFriend;
    private GridView myTopicGridView;
    private ToggleButton chatToTop;
    private RelativeLayout clearConversation;
    private RoundedImageView titlebarAvator;
    /**
     * Set only by isFriendShow; add_friend reads it to choose between opening a chat and sending a
     * friend request.
     */
    private boolean isFriend = false;
    /**
     * Account id that every action uses; userInfoShow and showData replace it only with a
     * non-empty id, so an empty value from one source keeps the earlier one.
     */
    private String accountid;
    /**
     * Backing list for topicAdapter; it starts empty, and grid items appear only once topicData or
     * topicMyData hand a new list to replaceAll.
     */
    private ArrayList<String> list = new ArrayList<>();
    private QuickAdapter<String> topicAdapter;
    /**
     * Topic thumbnails are cached on disk only, never in memory, use RGB_565 and show the gray
     * placeholder while loading, on failure or for an empty URI.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .showImageForEmptyUri(R.mipmap.gray)
            .showImageOnFail(R.mipmap.gray)
            .showImageOnLoading(R.mipmap.gray)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Record last passed to userInfoShow; add_friend uses it for the display name when opening the
     * private chat.
     */
    private DbUserInfo dbUserInfo;
    private MyListView organizationList;
    private QuickAdapter<UsersByIdUsers> organizationAdapter;
    /**
     * Set by selectFriendDb; showData reads it to choose between the person's own topics from the
     * reply and a separate request for the signed-in user's topics. Tag "1" never calls
     * selectFriendDb, so it stays false there.
     */
    private boolean isMySelf = false;
    private ArrayList<UsersByIdUsers> usersList = new ArrayList<>();
    private RelativeLayout messageRelativeLayout;
    private RelativeLayout chatLayoutTop;
    private LinearLayout topicListLayout;
    /**
     * Person taken from the intent or the local table in some intentData branches; distinct from
     * dbUserInfo, which holds whatever was shown last.
     */
    private DbUserInfo dbUserInfos;
    private ArrayList<DbUserInfo> dbselectuser;
    /**
     * The error dialog; its confirm callback reads this field at click time, after showDialog has
     * assigned it.
     */
    private Dialog dialog;
    /**
     * Last parsed server reply, set just before showData; it stays null until the first request
     * succeeds, and it is the payload sent to TopicListActivity.
     */
    private UsersByIdResult userResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personsetting);
        // Must be assigned before initView, which passes instance as listener and adapter context.
        instance = this;
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titlebarAvator = (RoundedImageView) findViewById(R.id.titlebar_image_avator);
        personalName = (TextView) findViewById(R.id.personal_names);
        personalOrganization = (TextView) findViewById(R.id.personal_organization);
        topicName = (TextView) findViewById(R.id.topic_name);
        myTopicGridView = (GridView) findViewById(R.id.my_topic_gridview);
        chatToTop = (ToggleButton) findViewById(R.id.chat_totop);
        clearConversation = (RelativeLayout) findViewById(R.id.clear_conversation);
        addFriend = (Button) findViewById(R.id.add_friend);
        deleteFriend = (Button) findViewById(R.id.delete_friend);
        organizationList = (MyListView) findViewById(R.id.organization_info_list);
        messageRelativeLayout = (RelativeLayout) findViewById(R.id.message_relative);
        chatLayoutTop = (RelativeLayout) findViewById(R.id.chat_Layout_top);
        topicListLayout = (LinearLayout) findViewById(R.id.topic_list_layout);
        clearConversation.setOnClickListener(instance);
        addFriend.setOnClickListener(instance);
        myTopicGridView.setOnItemClickListener(instance);
        deleteFriend.setOnClickListener(instance);
        topicListLayout.setOnClickListener(instance);
        chatToTop.setOnCheckedChangeListener(instance);
        // Both adapters are attached before intentData because its request callback calls
        // replaceAll on them.
        organizationAdapter();
        adapter();
        intentData();
    }

    /**
     * 根据来源获取人员信息，判断好友状态并展示
     *
     */
    private void intentData() {
        Intent intent = getIntent();
        // The tag selects the extra key and type: "1" and "4" carry a DbUserInfo, "2" and "6" an
        // account id string, "3" a UserFriendData and "5" a Rong UserInfo; an unmatched tag leaves
        // the screen unfilled.
        String tag = intent.getStringExtra("person_tag");
        if (tag.equals("1")) {
            //联系人 本地数据展示，请求网络接口更新
            dbUserInfos = (DbUserInfo) intent.getSerializableExtra("chat_users");
            if (dbUserInfos == null) {
                showDialog();
            } else {
                // Tag "1" comes from the contact list, so the person is shown as a friend without
                // a database check.
                isFriendShow(true);
                userInfoShow(dbUserInfos);
                //跟进网络请求，更新最新的信息
                selectWeb(dbUserInfos.getAccountId());
            }
        } else if (tag.equals("2")) {
            String accountId = intent.getStringExtra("accountId");
            if (Tools.isEmpty(accountId)) {
                showDialog();
            } else {
                // The friend check runs before the profile is drawn so the buttons are right even
                // if neither the local table nor the server returns the person.
                selectFriendDb(accountId);
                dbselectuser = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(accountId);
                if (!Tools.isEmpty(dbselectuser) && dbselectuser.size() > 0) {
                    dbUserInfos = dbselectuser.get(0);
                    userInfoShow(dbUserInfos);
                }
                selectWeb(accountId);
            }
        } else if (tag.equals("3")) {
            UserFriendData userFriendData = (UserFriendData) intent.getSerializableExtra("userinfo");
            //根据库表 判断是否是好友
            if (userFriendData == null) {
                showDialog();
            } else {
                // UserFriendData is converted into a DbUserInfo so the same display and
                // friend-check code can be used.
                dbUserInfos = new ChangeDataUtils(instance).changeData(userFriendData);
                selectFriendDb(dbUserInfos.getAccountId());
                userInfoShow(dbUserInfos);
                selectWeb(dbUserInfos.getAccountId());
            }
        } else if (tag.equals("4")) {
            dbUserInfos = (DbUserInfo) intent.getSerializableExtra("groupmember");
            if (dbUserInfos == null) {
                showDialog();
            } else {
                selectFriendDb(dbUserInfos.getAccountId());
                ArrayList<DbUserInfo> dbuser = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(dbUserInfos.getAccountId());
                // A stored record is preferred over the passed group member because it may carry
                // more fields; the passed object is the fallback.
                if(dbuser!=null&&dbuser.size()>0) {
                    userInfoShow(dbuser.get(0));
                }else{
                    userInfoShow(dbUserInfos);
                }
                selectWeb(dbUserInfos.getAccountId());
            }
        } else if (tag.equals("5")) { //融云 点击聊天头像 获得userinfo
            UserInfo userInfo = intent.getParcelableExtra("conversationView");
            if (userInfo == null) {
                showDialog();
            } else {
                selectFriendDb(userInfo.getUserId());
                ArrayList<DbUserInfo> dbUserInfos = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(userInfo.getUserId());
                if (dbUserInfos != null && dbUserInfos.size() > 0) {
                    userInfoShow(dbUserInfos.get(0));
                } else {
                    // With no local record, a minimal profile is built from the chat's UserInfo
                    // (id and name only) until the server reply arrives.
                    DbUserInfo dbUserInfo = new DbUserInfo();
                    dbUserInfo.setAccountId(userInfo.getUserId());
                    dbUserInfo.setName(userInfo.getName());
                    userInfoShow(dbUserInfo);
                }
                selectWeb(userInfo.getUserId());
            }
        }else if (tag.equals("6")) {
            String accountId= intent.getStringExtra("accountId");
            if (Tools.isEmpty(accountId)) {
                showDialog();
            } else {
                selectFriendDb(accountId);
                ArrayList<DbUserInfo> dbuser=DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(accountId);
                if (dbuser != null && dbuser.size() > 0) {
                    dbUserInfos=dbuser.get(0);
                    userInfoShow(dbUserInfos);
                }
                selectWeb(accountId);
            }
        }
    }

    private void adapter() {
        if (topicAdapter == null) {
            topicAdapter = new QuickAdapter<String>(instance, R.layout.personal_topic_item, list) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item, int position) {
                    // A string that contains "http" and is longer than one character is loaded as
                    // an image; anything else, such as the one-character excerpt "H" built from a
                    // text topic, is shown as text.
                    if (item.length() > 1 && item.contains("http")) {
                        helper.setVisible(R.id.item_grid_image, View.VISIBLE);
                        helper.setVisible(R.id.text_content, View.GONE);
                        helper.setLocalImageLoader(R.id.item_grid_image, item, options);
                    } else {
                        helper.setVisible(R.id.item_grid_image, View.GONE);
                        helper.setVisible(R.id.text_content, View.VISIBLE);
                        helper.setText(R.id.text_content, item);
                    }
                }
            };
        }
        myTopicGridView.setAdapter(topicAdapter);
    }

    /**
     * Builds at most four grid entries from the other person's topics. For each topic it uses the
     * first URL of its picture list, or else the first character of its text; a topic with neither
     * adds nothing.
     */
    private void topicData(ArrayList<TopicContent> topic) {
        ArrayList<String> urllist = new ArrayList<>();
        if (topic != null && topic.size() > 0) {
            for (int i = 0; i < topic.size(); i++) {
                TopicContent content = topic.get(i);
                if (!Tools.isEmpty(content.getPicture())) {
                    // Several pictures come as one comma-separated string; for "a.jpg,b.jpg" only
                    // "a.jpg" is used.
                    if (content.getPicture().contains(",")) {
                        String[] imageurls = content.getPicture().split(",");
                        urllist.add(imageurls[0]);
                    } else {
                        urllist.add(content.getPicture());
                    }
                } else {
                    if (!Tools.isEmpty(content.getContent())) {
                        // The text is non-empty here, so substring(0, 1) has at least one
                        // character; "Hello" becomes "H".
                        urllist.add(content.getContent().substring(0, 1));
                    }
                }
                // The check runs after the topic is handled, so indices 0 to 3 are processed,
                // which means four topics at most.
                if (i >= 3) {
                    break;
                }
            }
        }
        // Runs even when topic is null or empty, which clears the grid.
        topicAdapter.replaceAll(urllist);
    }

    /**
     * Same four-entry thumbnail rule as topicData, applied to the signed-in user's TopicInfo list
     * from initTopicData.
     */
    private void topicMyData(ArrayList<TopicInfo> topic) {
        ArrayList<String> urllist = new ArrayList<>();
        if (topic != null && topic.size() > 0) {
            for (int i = 0; i < topic.size(); i++) {
                TopicInfo content = topic.get(i);
                if (!Tools.isEmpty(content.getPicture())) {
                    if (content.getPicture().contains(",")) {
                        String[] imageurls = content.getPicture().split(",");
                        urllist.add(imageurls[0]);
                    } else {
                        urllist.add(content.getPicture());
                    }
                } else {
                    if (!Tools.isEmpty(content.getContent())) {
                        urllist.add(content.getContent().substring(0, 1));
                    }
                }
                if (i >= 3) {
                    break;
                }
            }
        }
        topicAdapter.replaceAll(urllist);
    }

    /**
     * 根据人accountid来区分是否好友关系
     *
     * @param friendAccountId
     */
    private void selectFriendDb(String friendAccountId) {
        // The signed-in account id is read from the stored setting "id".
        String myselfAccoutId = ConfigUtils.getString(getApplicationContext(), "id");
        // On one's own profile every friend and chat action is hidden, including addFriend, which
        // isFriendShow would otherwise show.
        if (myselfAccoutId.equals(friendAccountId)) {
            isMySelf = true;
            addFriend.setVisibility(View.GONE);
            deleteFriend.setVisibility(View.GONE);
            chatLayoutTop.setVisibility(View.GONE);
            clearConversation.setVisibility(View.GONE);
        } else {
            isMySelf = false;
            // A non-empty result from the friend relation table for this account counts as a
            // friendship.
            ArrayList<ChatFriend> list = DbSelectUserUtils.getInstance(getApplication()).selectFriendRelationUtilbyAccountId(1, friendAccountId);
            if (list != null && list.size() > 0) {
                isFriendShow(true);
            } else {
                isFriendShow(false);
            }
        }
    }


    /**
     * 数据展示
     *
     * @param dbUserInfos
     */
    private void userInfoShow(DbUserInfo dbUserInfos) {
        if (dbUserInfos != null) {
            // Kept for add_friend, which takes the chat display name from it.
            dbUserInfo = dbUserInfos;
            if (!Tools.isEmpty(dbUserInfos.getAccountId())) {
                accountid = dbUserInfo.getAccountId();
            }
            // The name comes from chooseUserName rather than the raw name field.
            personalName.setText(DbSelectUserUtils.getInstance(getApplicationContext()).chooseUserName(dbUserInfos));
            // An empty organization name leaves the previous text in place rather than blanking
            // it.
            if (!Tools.isEmpty(dbUserInfos.getOrganizeName())) {
                personalOrganization.setText(dbUserInfos.getOrganizeName());
            }
            // The avatar is requested even for an empty URL, with message_default as the fallback;
            // only a non-empty URL makes it clickable for the enlarged view.
            ImageCacheManager.getInstance().getRoundImage(titlebarAvator, dbUserInfos.getPhotoUrl(), R.mipmap.message_default);
            if (!Tools.isEmpty(dbUserInfos.getPhotoUrl())) {
                titlebarAvator.setOnClickListener(new SmoothImageViewClickListener(this, dbUserInfos.getPhotoUrl(), 0));
            }
        }
    }

    /**
     * 展示网络查询到的人员信息
     *
     * @param result
     */
    private void showData(UsersByIdResult result) {
        if (result != null) {
            // Each server field replaces the local value only when non-empty, so missing server
            // data keeps what userInfoShow drew.
            if (!Tools.isEmpty(result.getId())) {
                accountid = result.getId();
            }
            if (!Tools.isEmpty(result.getName())) {
                personalName.setText(result.getName());
            }
            // The header shows the organization of the first users entry; the full list goes to
            // organizationAdapter below.
            if (result.getUsers() != null && result.getUsers().size() > 0) {
                personalOrganization.setText(result.getUsers().get(0).getOrganizeName());
            }
            if (!Tools.isEmpty(result.getPhotoUrl())) {
                ImageCacheManager.getInstance().getRoundImage(titlebarAvator, result.getPhotoUrl(), R.mipmap.message_default);
                titlebarAvator.setOnClickListener(new SmoothImageViewClickListener(this, result.getPhotoUrl(), 0));
            }
            if (result.getUsers() != null && result.getUsers().size() > 0&&organizationAdapter!=null) {
                organizationAdapter.replaceAll(result.getUsers());
            }
            // For another person the reply's own topics are shown; for oneself a second request
            // fetches the signed-in user's topic list.
            if (!isMySelf) {
                topicData(result.getTopic());//查看其他人的话题
            }else{
                initTopicData();//查看自己的话题
            }
        }
    }


    /**
     * 查询网络
     */
    private void selectWeb(String accountId) {
        // The spinner is hidden in both the success and failure callbacks of initWebData.
        showCricleProgress();
        initWebData(accountId);

    }


    private void initWebData(String accountId) {
        String url = NewNetConfig.NewApiUrl.SELECT_DETAIL_USERINFO;
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        String organizeId = ConfigUtils.getString(getApplicationContext(), "organizeId");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("accountId", accountId);
        params.add("organizeId", organizeId);
        // classesId is sent only when a class id is stored; access_token, accountId and organizeId
        // are always sent.
        if (!Tools.isEmpty(classId)) {
            params.add("classesId", classId);
        }

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                if (responsString != null) {
                    UsersByIdResult usersByIdResult = GsonHelper.getObjectFormStr(responsString, UsersByIdResult.class);
                    if (usersByIdResult != null) {
                        // userResult is set before showData, so by the time the topic grid has
                        // items the payload for TopicListActivity is set.
                        userResult=usersByIdResult;
                        showData(usersByIdResult);
                    }
                }
                // Runs for a null or unparseable body too, so the spinner does not stay up.
                displaycricleProgress();
            }

            @Override
            public void onFailure() {
                displaycricleProgress();
            }
        });

    }


    private void organizationAdapter() {
        if (organizationAdapter == null) {
            organizationAdapter = new QuickAdapter<UsersByIdUsers>(instance, R.layout.organization_item, usersList) {
                @Override
                protected void convert(BaseAdapterHelper helper, UsersByIdUsers item) {
                    helper.setText(R.id.personal_organization, item.getOrganizeName());
                    helper.setText(R.id.person_identity, item.getIdentityName());
                }
            };
        }
        organizationList.setAdapter(organizationAdapter);
    }

    private void initTopicData() {
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String url = NewNetConfig.NewApiUrl.GET_ALL_TOPIC_LIST;
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        // scopeShared is sent as "0", and the handler also gets an extra true flag that
        // initWebData does not pass.
        params.add("scopeShared", "0");

        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, true, url, params) {
            @Override
            public void onSuccessReturn(String responsString) {
                TopicResult topicResult = GsonHelper.getObjectFormStr(responsString, TopicResult.class);
                if (topicResult != null) {
                    ArrayList<TopicInfo> result = topicResult.getList();
                    topicMyData(result);
                }
            }

            // On failure the grid keeps whatever it already showed.
            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * 是否好友
     *
     * @param isFriends
     */
    private void isFriendShow(boolean isFriends) {
        // addFriend stays visible either way: its label switches between sending a message and
        // adding a friend, while pin, clear and delete are shown only for friends.
        isFriend = isFriends;
        if (isFriends) {
            addFriend.setText(R.string.personal_info_send);
            chatLayoutTop.setVisibility(View.VISIBLE);
            clearConversation.setVisibility(View.VISIBLE);
            deleteFriend.setVisibility(View.VISIBLE);
            addFriend.setVisibility(View.VISIBLE);
        } else {
            addFriend.setText(R.string.personal_info_addfriend);
            chatLayoutTop.setVisibility(View.GONE);
            clearConversation.setVisibility(View.GONE);
            deleteFriend.setVisibility(View.GONE);
            addFriend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown when the tag's required extra is missing; confirming closes the dialog and leaves the
     * activity.
     */
    private void showDialog() {
        DialogEntity entity = new DialogEntity();
        entity.setTitle("提示");
        entity.setContent("用户信息查询失败");
        entity.setConfirmCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goBack();
            }
        });
        // The field is assigned before show, so it is set by the time the confirm button can be
        // pressed.
        dialog = DialogUtils.initTipsDialog(instance, entity);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_conversation://清除聊天历史记录
                DialogEntity dialogEntity = new DialogEntity();
                dialogEntity.setTitle(getResources().getString(R.string.dialog_delete));
                dialogEntity.setContent(getResources().getString(R.string.dialog_conversation_message));
                dialogEntity.setConfirmCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing needs an account id; without one, confirm does nothing and the
                        // dialog stays open.
                        if (!Tools.isEmpty(accountid)) {
                            new RongCloudUtils(instance).setClearConversation(Conversation.ConversationType.PRIVATE, accountid);
                            mDialog.dismiss();
                        }
                    }
                });
                dialogEntity.setCancelCallback(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                // Both callbacks read mDialog when clicked, so it is assigned here, before the
                // dialog can be shown.
                mDialog = DialogUtils.initConfirmDialog(instance, dialogEntity);
                mDialog.show();
                break;
            case R.id.topic_list_layout:
                // Tapping the topic section before the server reply has arrived does nothing.
                if (userResult != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key", userResult);
                    ActivityHelper.jumpWithBundles(instance, TopicListActivity.class, bundle, 1);
                }
                break;
            case R.id.add_friend:
                if (!Tools.isEmpty(accountid)) {
                    // A friend gets a private chat opened under the chosen display name; anyone
                    // else gets a friend request through SendMessageUtils.
                    if (isFriend) {
                        RongCloudRefreshUserInfo.getInstance(instance).startPrivate(accountid, DbSelectUserUtils.getInstance(getApplicationContext()).chooseUserName(dbUserInfo));
                    } else {
                        SendMessageUtils sendMessageUtils = new SendMessageUtils(instance, accountid, 0);
                        sendMessageUtils.requestAddFriend(true);
                    }
                }
                break;
            case R.id.delete_friend:
                if (!Tools.isEmpty(accountid)) {
                    deletefriend(accountid);
                }
                break;
        }

    }

    /**
     * Sends the delete request; the outcome arrives through onSuccess or onFail.
     */
    private void deletefriend(String accountId) {
        SendMessageUtils sendMessageUtils = new SendMessageUtils(instance, accountId, 0);
        sendMessageUtils.requestDeleteFriend(true);
    }

    /**
     * After a successful delete the caller gets result code 10, and the screen closes with the
     * close animation.
     */
    @Override
    public void onSuccess() {
        setResult(10);
        instance.finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    /**
     * A failed delete leaves the screen unchanged.
     */
    @Override
    public void onFail() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no account id yet, toggling changes only the button and is not sent to Rong.
        switch (buttonView.getId()) {
            case R.id.chat_totop:
                if (!Tools.isEmpty(accountid)) {
                    chatToTop.setChecked(isChecked);
                    new RongCloudUtils(instance).setConversationToTop(Conversation.ConversationType.PRIVATE, accountid, isChecked);
                }
                break;
            case R.id.chat_notification_status:
                if (!Tools.isEmpty(accountid)) {
                    // Checked means DO_NOT_DISTURB for this private conversation; unchecked
                    // restores NOTIFY.
                    if (isChecked) {
                        new RongCloudUtils(instance).setConversationStatus(Conversation.ConversationType.PRIVATE, accountid, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                    } else {
                        new RongCloudUtils(instance).setConversationStatus(Conversation.ConversationType.PRIVATE, accountid, Conversation.ConversationNotificationStatus.NOTIFY);
                    }
                }
                break;
        }
    }

    @Override
    public void goBack() {
        // finish runs before the base class's goBack.
        finish();
        super.goBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items exist only after showData, which runs after userResult is set, so the bundle
        // carries the loaded reply; the tapped position is not passed on.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", userResult);
        ActivityHelper.jumpWithBundles(instance, TopicListActivity.class, bundle, 1);
    }
}
