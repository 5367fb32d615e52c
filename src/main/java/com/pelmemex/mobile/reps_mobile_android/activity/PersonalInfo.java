/*
 * Shows one user's profile screen. The "person_tag" extra in the launch intent decides where the
 * first user record comes from: the intent itself, the local user database or the chat library's
 * user object. That record is shown at once, and then the server is asked for details, which
 * overwrite the views when they arrive. Friend status comes from checking the account ID against a
 * set built from the local friend list. It decides whether the button sends a message or a friend
 * request, and whether the settings icon appears. The server reply is also converted and saved
 * locally, and the settings screen opens with that saved copy when it exists.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdResult;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.UsersByIdUsers;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.ChatTagUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.SendMessageUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.StatusBarUtil;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.DbUserInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UserFriendData;
import com.pelmemex.mobile.reps_mobile_android.common.callback.SmoothImageViewClickListener;
import com.pelmemex.mobile.reps_mobile_android.common.config.NewNetConfig;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyNewJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ChangeDataUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudRefreshUserInfo;
import com.pelmemex.mobile.reps_mobile_android.widget.RoundedImageView;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The activity itself handles clicks on the settings row only; the back row and the message button
 * use the inner ButtonClilkListener.
 */
public class PersonalInfo extends BaseActivity implements View.OnClickListener {
    private static final int CAMERA_WITH_DATA = 0;
    private static final int PHOTO_PICKED_WITH_DATA = 1;
    /**
     * Evaluated once when the class loads, from the external storage root at that moment.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    File mCurrentPhotoFile;
    private String name = null;
    /**
     * Set to this in onCreate and used as the context and listener inside callbacks and the inner
     * class, where a bare this would mean the anonymous or inner object.
     */
    private PersonalInfo instance = null;
    private DbUserInfo mChatUser;
    private ImageView ivFace;
    private Button btnDia;
    private Button btnSms;
    private LinearLayout linearMyFriend;
    private RoundedImageView avator;
    private UsersByIdResult userResult;
    /**
     * Converted from the server reply in initWebData; stays null until a request succeeds, and
     * onClick prefers it over dbUserInfos.
     */
    private DbUserInfo dbUserInfo;
    /**
     * Written only by isFriendShow and isNoFriendShow, and read when the message button is tapped
     * to choose between opening a private chat and sending a friend request.
     */
    private boolean isFriend;
    //好友列表
    private ArrayList<DbUserInfo> dbList = new ArrayList<DbUserInfo>();
    /**
     * Account IDs of local friends, filled by selectFriendDb and queried by isFriend, so
     * selectFriendDb must run before isFriend in each branch of intentData.
     */
    private HashSet<String> set = new HashSet<>();
    /**
     * The record taken from the intent or the local database for the shown user; onClick falls
     * back to it when no server record exists yet.
     */
    private DbUserInfo dbUserInfos;
    private ArrayList<DbUserInfo> dbselectuser;
    private ImageView sexType;
    private ImageView personSetup;
    private RelativeLayout setup;
    private RelativeLayout back;
    private Button leftBtn;
    private UserFriendData userFriendData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info);
        instance = this;
        // Sets the shared static ChatTagUtils.PRIVATE_CONVERSATION_TAG to 0 each time this screen
        // is created.
        ChatTagUtils.PRIVATE_CONVERSATION_TAG = 0;
        // Views must be looked up before intentData runs, because the display methods it calls
        // write straight into them.
        initview();
        intentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the status bar colour and light mode are reapplied whenever
        // the screen comes back into view.
        StatusBarUtil.setColor(instance, Color.parseColor("#0099ff"), 1);
        com.pelmemex.mobile.reps_mobile_android.common.tools.StatusBarUtil.StatusBarLightMode(instance);
    }

    private void initview() {
        setup = (RelativeLayout) findViewById(R.id.setup);
        personSetup = (ImageView) findViewById(R.id.person_setup);
        btnSms = (Button) findViewById(R.id.btn_sms);
        sexType = (ImageView) findViewById(R.id.sex_type);
        avator = (RoundedImageView) findViewById(R.id.personal_avator);
        linearMyFriend = (LinearLayout) findViewById(R.id.linear_myfriend);
        back = (RelativeLayout) findViewById(R.id.back);
        // The message button gets its listener later, in userInfoShow, because that listener needs
        // the user record.
        back.setOnClickListener(new ButtonClilkListener(this));
    }

    private void intentData() {
        Intent intent = getIntent();
        String tag = intent.getStringExtra("person_tag");
        // Tag "1" treats the chat user as a friend without looking at the friend set; the other
        // tags build the set first and then check the account ID against it.
        if (tag.equals("1")) {
            dbUserInfos = (DbUserInfo) intent.getSerializableExtra("chat_users");
            isFriendShow();
            userInfoShow(dbUserInfos);
            selectWeb(dbUserInfos.getAccountId());
        } else if (tag.equals("2")) {
            selectFriendDb();
            String accountId2 = intent.getStringExtra("accountId");
            isFriend(accountId2);
            // The local lookup only gives an early display; selectWeb is still called even when
            // nothing is found locally.
            dbselectuser = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(accountId2);
            if (!Tools.isEmpty(dbselectuser) && dbselectuser.size() > 0) {
                dbUserInfos = dbselectuser.get(0);
                userInfoShow(dbUserInfos);
            }
            selectWeb(accountId2);
        } else if (tag.equals("3")) {
            selectFriendDb();
            userFriendData = (UserFriendData) intent.getSerializableExtra("userinfo");
            // The intent carries a UserFriendData, which is converted into a DbUserInfo so the
            // same display and friend-check code can be used.
            dbUserInfos = new ChangeDataUtils(instance).changeData(userFriendData);
            isFriend(dbUserInfos.getAccountId());
            userInfoShow(dbUserInfos);
            selectWeb(dbUserInfos.getAccountId());
        } else if (tag.equals("4")) {//从群成员进来
            selectFriendDb();
            String myselfId = ConfigUtils.getString(getApplicationContext(), "id");
            dbUserInfos = (DbUserInfo) intent.getSerializableExtra("groupmember");
            ArrayList<DbUserInfo> dbuser = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(dbUserInfos.getAccountId());
            // When the group member has no account ID, this branch shows nothing and sends no
            // request.
            if (!Tools.isEmpty(dbUserInfos.getAccountId())) {
                // Viewing your own profile hides the friend row and settings icon and skips the
                // friend check; a local record is preferred over the one passed in the intent.
                if (dbUserInfos.getAccountId().equals(myselfId)) {
                    linearMyFriend.setVisibility(View.GONE);
                    personSetup.setVisibility(View.GONE);
                    if (dbuser != null && dbuser.size() > 0)
                        userInfoShow(dbuser.get(0));
                    else
                        userInfoShow(dbUserInfos);
                    selectWeb(dbUserInfos.getAccountId());
                } else {
                    isFriend(dbUserInfos.getAccountId());
                    if (dbuser != null && dbuser.size() > 0)
                        userInfoShow(dbuser.get(0));
                    else
                        userInfoShow(dbUserInfos);
                    selectWeb(dbUserInfos.getAccountId());
                }
            }
        } else if (tag.equals("5")) {
            //融云跳转个人信息
            selectFriendDb();
            // Tag 5 receives the chat library's UserInfo; if the local database has no match, a
            // minimal record holding only its ID and name is shown.
            UserInfo userInfo = (UserInfo) intent.getParcelableExtra("conversationView");
            isFriend(userInfo.getUserId());
            ArrayList<DbUserInfo> dbUserInfos = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(userInfo.getUserId());
            if (dbUserInfos != null && dbUserInfos.size() > 0)
                userInfoShow(dbUserInfos.get(0));
            else {
                DbUserInfo dbUserInfo = new DbUserInfo();
                dbUserInfo.setAccountId(userInfo.getUserId());
                dbUserInfo.setName(userInfo.getName());
                userInfoShow(dbUserInfo);
            }
            selectWeb(userInfo.getUserId());
        } else if (tag.equals("6")) {
            selectFriendDb();
            String accountId = intent.getStringExtra("accountId");
            String myselfId = ConfigUtils.getString(getApplicationContext(), "id");
            // Without an account ID nothing can be queried, so the screen logs and closes itself.
            if (!Tools.isEmpty(accountId)) {
                ArrayList<DbUserInfo> dbuser = DbSelectUserUtils.getInstance(getApplication()).selectUserByAccountId(accountId);
                if (accountId.equals(myselfId)) {
                    linearMyFriend.setVisibility(View.GONE);
                    personSetup.setVisibility(View.GONE);
                    if (dbuser != null && dbuser.size() > 0)
                        userInfoShow(dbuser.get(0));
                    selectWeb(accountId);
                } else {
                    isFriend(accountId);
                    if (dbuser != null && dbuser.size() > 0) {
                        dbUserInfos = dbuser.get(0);
                        userInfoShow(dbUserInfos);
                    }
                    selectWeb(accountId);
                }
            } else {
                showLog("查询信息失败");
                goBack();
            }
        }
    }

    /**
     * Appends to dbList without clearing it first; the HashSet keeps each account ID only once
     * even if dbList holds repeats.
     */
    private void selectFriendDb() {
        // 获取所有的好友列表
        ArrayList<DbUserInfo> list = DbSelectUserUtils.getInstance(getApplication()).selectUtil(1);
        if (list != null && list.size() > 0) {
            dbList.addAll(list);
        }
        if (dbList.size() > 0) {
            for (int i = 0; i < dbList.size(); i++) {
                set.add(dbList.get(i).getAccountId());
            }
        }
    }

    /**
     * When Tools.isEmpty reports the set empty, for example when the user has no local friends,
     * every account is shown as a non-friend.
     */
    private void isFriend(String accountId2) {
        if (!Tools.isEmpty(set)) {
            if (set.contains(accountId2)) {
                isFriendShow();
            } else {
                isNoFriendShow();
            }
        } else {
            isNoFriendShow();
        }
    }

    private void isFriendShow() {
        //是好友 发送消息
        isFriend = true;
        // Only the friend path attaches the settings click, so a non-friend's settings row opens
        // nothing.
        personSetup.setVisibility(View.VISIBLE);
        setup.setOnClickListener(instance);
        btnSms.setText(R.string.personal_info_send);
    }

    private void isNoFriendShow() {
        isFriend = false;
        personSetup.setVisibility(View.GONE);
        btnSms.setText(R.string.personal_info_addfriend);
    }

    private void selectWeb(String accountId) {
        initWebData(accountId);
    }

    /**
     * 查询详情
     */
    private void initWebData(String accountId) {

        // The token, organization and class values come from saved configuration; classesId is
        // sent only when a class ID has been stored.
        String url = NewNetConfig.NewApiUrl.SELECT_DETAIL_USERINFO;
        String token = ConfigUtils.getString(getApplicationContext(), "access_token");
        String classId = ConfigUtils.getString(getApplicationContext(), "school_class_id");
        String organizeId = ConfigUtils.getString(getApplicationContext(), "organizeId");
        RequestParams params = new RequestParams();
        params.add("access_token", token);
        params.add("accountId", accountId);
        params.add("organizeId", organizeId);
        if (!Tools.isEmpty(classId))
            params.add("classesId", classId);
        // Asynchronous GET request; the overridden callbacks below run later, after intentData has
        // already shown the local data.
        AsyncClientHelper.getIntance(getApplication()).get(url, params, new AsyNewJsonResponseHandler(instance, url,
                params) {
            @Override
            public void onSuccessReturn(String responsString) {
                if (responsString != null) {
                    // A reply that does not parse to a UsersByIdResult leaves the local data on
                    // screen and stores nothing.
                    UsersByIdResult result = GsonHelper.getObjectFormStr(responsString, UsersByIdResult.class);
                    if (result != null) {
                        userResult = result;
                        showData(userResult);
                        // The reply is converted, kept in dbUserInfo for the settings screen, and
                        // saved through addFriendInfo as a list of one record.
                        dbUserInfo = new ChangeDataUtils(instance).changeData(result);
                        ArrayList<DbUserInfo> list = new ArrayList<DbUserInfo>();
                        list.add(dbUserInfo);
                        DbUpdateAndAddUtils.getInstance().addFriendInfo(list);

                    }
                }
                // Called on success, on an empty or unparseable reply, and in onFailure, so it
                // runs on every outcome.
                displaycricleProgress();
            }

            @Override
            public void onFailure() {
                displaycricleProgress();
            }
        });

    }

    /**
     * Server values use a different sex format from local records. Any text other than the two
     * matched values leaves the current icon unchanged, while an empty value resets it to the man
     * icon.
     */
    private void showData(UsersByIdResult result) {
        if (result != null) {
            if (!Tools.isEmpty(result.getSex())) {
                String sex = result.getSex();
                if (sex.equals("男性"))
                    sexType.setImageResource(R.mipmap.man);
                else if (sex.equals("女性"))
                    sexType.setImageResource(R.mipmap.woman);
            } else {
                sexType.setImageResource(R.mipmap.man);
            }
            ViewHelper.initTextView(this, R.id.personal_name, result.getName());
            // The avatar and its click handler are replaced only when the reply has a photo URL,
            // so an empty URL keeps the image loaded from local data.
            if (!Tools.isEmpty(result.getPhotoUrl())) {
                ViewHelper.setOnClickListener(this, R.id.personal_avator, new SmoothImageViewClickListener(this, result
                        .getPhotoUrl(), 0));
                ImageCacheManager.getInstance().getRoundImage(avator, result.getPhotoUrl(), R.mipmap.message_default);
            }
            // Identity and organization text come from the first entry of the reply's users list;
            // extra entries are ignored.
            if (result.getUsers() != null && result.getUsers().size() > 0) {
                ViewHelper.initTextView(this, R.id.personal_name_detail, ((UsersByIdUsers) result.getUsers().get(0)).getIdentityName());
                ViewHelper.initTextView(this, R.id.personal_organization_detail, ((UsersByIdUsers) result.getUsers().get(0))
                        .getOrganizeName());
            }
        }

    }

    private void userInfoShow(DbUserInfo chatUser) {
        // Local records code sex as "1" or "2"; any other non-empty value leaves the icon as it
        // was.
        if (!Tools.isEmpty(chatUser.getSex())) {//1：男性 2：女性
            String sex = chatUser.getSex();
            if (sex.equals("1"))
                sexType.setImageResource(R.mipmap.man);
            else if (sex.equals("2"))
                sexType.setImageResource(R.mipmap.woman);
        } else {
            sexType.setImageResource(R.mipmap.man);
        }

        // The chosen display name is also kept in the name field, which the message button later
        // passes when starting a private chat.
        name = DbSelectUserUtils.getInstance(getApplicationContext()).chooseUserName(chatUser);
        ViewHelper.initTextView(this, R.id.personal_name, name);
        ViewHelper.initTextView(this, R.id.personal_account_detail, chatUser.getLoginName());
        ViewHelper.initTextView(this, R.id.personal_organization_detail, chatUser.getOrganizeName());
        // The image is requested even when the URL is empty, with message_default given as the
        // fallback resource.
        ImageCacheManager.getInstance().getRoundImage(avator, chatUser.getPhotoUrl(), R.mipmap.message_default);
        // A new listener is attached on every call, so the message button always acts on the last
        // record shown.
        ViewHelper.setOnClickListener(this, R.id.btn_sms, new ButtonClilkListener(this, chatUser));
        if (!Tools.isEmpty(chatUser.getPhotoUrl())) {
            ViewHelper.setOnClickListener(this, R.id.personal_avator, new SmoothImageViewClickListener(this,
                    chatUser.getPhotoUrl(), 0));
        }
        ViewHelper.initTextView(this, R.id.personal_name_detail, chatUser.getIdentitiyName());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup:
                // Opens the settings screen with the server-derived record when the request has
                // succeeded, otherwise with the local or intent record; if both are null nothing
                // happens.
                if (dbUserInfo != null)
                    ActivityHelper.jumpForResultWithObj(instance, PersonSetting.class, "chat_user", dbUserInfo, 153, 1);
                else if (dbUserInfos != null)
                    ActivityHelper.jumpForResultWithObj(instance, PersonSetting.class, "chat_user", dbUserInfos, 153,
                            1);
                break;

            default:
                break;
        }
    }

    /**
     * A non-static inner class, so it can read isFriend, name and instance from the activity when
     * a click happens.
     */
    class ButtonClilkListener implements View.OnClickListener {

        private Context mContext;
        private UsersByIdResult user;
        private DbUserInfo chatUser;

        /**
         * Only this constructor stores a user record; the message button listener is always built
         * with it, while the back row uses the context-only constructor.
         */
        public ButtonClilkListener(Context mContext, DbUserInfo chatUser) {
            this.chatUser = chatUser;
            this.mContext = mContext;
        }

        public ButtonClilkListener(Context mContext) {
            this.mContext = mContext;
        }

        public ButtonClilkListener(Context mContext, UsersByIdResult user) {
            this.user = user;
            this.mContext = mContext;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.btn_sms:
                    //发送消息
                    if (isFriend) {
                        // Opens a private conversation using the record's account ID and the name
                        // chosen in userInfoShow.
                        RongCloudRefreshUserInfo.getInstance(mContext).startPrivate(chatUser.getAccountId(), name);
                    } else {
                        // For a non-friend the same button sends a friend request for that account
                        // ID instead.
                        new SendMessageUtils(instance, chatUser.getAccountId(), 0).requestAddFriend(true);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 返回事件重写
     */
    @Override
    public void goBack() {
        // The activity is finished first, then the closing animation is applied to it.
        instance.finish();
        ActivityHelper.setActivityAnimClose(instance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code; result 10 returns result 12 with a
        // "personalInfo" extra of "delete" to this screen's caller and closes the screen.
        switch (resultCode) {
            case 10:
                Intent intent = new Intent();
                intent.putExtra("personalInfo", "delete");
                setResult(12, intent);
                instance.finish();
                ActivityHelper.setActivityAnimClose(instance);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the normal teardown, the activity is also removed from the AppManager registry.
        AppManager.finishActivity(instance);
    }
}
