/*
 * Runs a one-to-one chat screen. It first fetches the contact's address-book record, stores it
 * locally and only then loads stored history into a pull-to-refresh list, oldest message at the
 * top. Typed text is sent as an encrypted push; once the push succeeds, the plaintext copy is
 * saved and appended to the list. Two pieces of state are shared by history paging and appended
 * messages: mDatas, the list behind the adapter, and mCurrentBegin, the row offset for the next
 * page. The isFaceShow flag keeps the soft keyboard and the emoji panel apart through clicks,
 * touches, the back key and onPause.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.adapter.ChatMessageAdapter;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatProvider;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatInfo;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.entity.ChatUser;
import com.pelmemex.mobile.reps_mobile_android.chat.recyclecode.ChatMessageProvider;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.DbProviderManager;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.QueryArrayListCallback;
import com.pelmemex.mobile.reps_mobile_android.common.db.tools.QuerySingleCallback;
import com.pelmemex.mobile.reps_mobile_android.common.handler.AsyJsonResponseHandler;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ActivityHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.EmojiHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.HomeWatcher;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ViewHelper;
import com.pelmemex.mobile.reps_mobile_android.encryption.SecurtyUtil;
import com.pelmemex.mobile.reps_mobile_android.widget.emoji.EmojiView;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.Header;

public class ChatDetailActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,
        View.OnTouchListener, EmojiView.EventListener, HomeWatcher.OnHomePressedListener {

    /**
     * Constant ids so onTouch can use them as switch case labels for the content area and the
     * input box.
     */
    private static final int CONTENT_RID = R.id.content_layout;
    private static final int INPUT_RID = R.id.chat_msg_et;
    private LinearLayout sendLayout;
    private Button sendBtn;
    private ImageButton faceBtn;
    /**
     * True while the emoji panel is visible; every path that shows or hides the panel updates it,
     * and the back-key handler reads it.
     */
    private boolean isFaceShow = false;
    private EditText msgEditText;
    private FrameLayout contentLinearLayout;
    private LinearLayout faceLinearLayout;
    private InputMethodManager inputMethodManager;
    private WindowManager.LayoutParams params;
    private EmojiView mEmojiView;
    private HomeWatcher mHomeWatcher;

    private XListView mListView;
    /**
     * Backs the adapter in display order, with the oldest message first and the newest last, so
     * new messages are appended at the end.
     */
    private ArrayList<ChatInfo> mDatas = new ArrayList<ChatInfo>();
    private ChatMessageAdapter mAdapter;
    private ChatUser mChatUser;
    private ChatUser mSelf;
    private Handler handler;
    private TextView mNickName;

    /**
     * The number of history rows already in the list, used directly as the SQL OFFSET for the next
     * page; appended messages also increase it so paging does not repeat rows.
     */
    private int mCurrentBegin = 0;
    /**
     * Page size used as the SQL LIMIT, 10 rows per history load.
     */
    private int mNumPerPage = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_detail);
        // The contact comes from the launching intent under "chat_user" and must be present, since
        // its name is read at once for the title.
        mChatUser = (ChatUser) ActivityHelper.getParamsObject(getInstance(), "chat_user");
        ViewHelper.initTitleText(getInstance(), mChatUser.getUserRealName());
        initView();
    }

    /**
     * Wires the input area, emoji panel and list, then starts refreshAddress, which triggers the
     * first history load once the contact is stored.
     */
    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        params = getWindow().getAttributes();
        sendLayout = (LinearLayout) findViewById(R.id.send_layout);
        sendBtn = (Button) findViewById(R.id.send_btn);
        faceBtn = (ImageButton) findViewById(R.id.face_btn);
        msgEditText = (EditText) findViewById(INPUT_RID);
        msgEditText.clearFocus();
        msgEditText.setOnTouchListener(this);
        inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
        contentLinearLayout = (FrameLayout) findViewById(CONTENT_RID);
        contentLinearLayout.setOnTouchListener(this);
        faceLinearLayout = (LinearLayout) findViewById(R.id.face_ll);
        mEmojiView = (EmojiView) findViewById(R.id.emoji_view);
        mEmojiView.setEventListener(this);
        sendBtn.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        msgEditText = (EditText) findViewById(R.id.chat_msg_et);
        mListView = (XListView) findViewById(R.id.chat_list);
        mAdapter = new ChatMessageAdapter(getInstance(), mDatas);
        mListView.setAdapter(mAdapter);
        handler = new Handler();
        // Pull-up loading is off and pull-down refresh is on, so pulling down at the top is what
        // fetches older history through onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Paging starts at offset 0, so the first loadLocalData call returns the newest page.
        mCurrentBegin = 0;
        refreshAddress();

        msgEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed (true) only when the window's soft-input mode equals
                // SOFT_INPUT_STATE_VISIBLE or the emoji panel is open; it then just hides the
                // panel, and otherwise back falls through to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)) {
                    faceLinearLayout.setVisibility(View.GONE);
                    isFaceShow = false;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts the contact's userId to the address-book endpoint and upserts the returned ChatUser
     * into the users table, keyed on "userId". The stored row then replaces mChatUser and the
     * first history page loads. If the response does not parse or the request fails, only a log is
     * written and no history is loaded.
     */
    private void refreshAddress() {
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("userId", mChatUser.getUserId());
        AsyncClientHelper.getIntance(getApplicationContext()).post(NetConfig.ApiUrl.BASE_URL + "data/addressbook/get",
                dataObject, new AsyJsonResponseHandler(getInstance()) {
                    @Override
                    public void onSuccessReturn(String responsString) {
                        ChatUser user = GsonHelper.getObjectFormStr(responsString, ChatUser.class);
                        if (user != null) {
                            DbProviderManager.insertOrUpdateSingle(BaseActivity.getInstance(), user, "userId",
                                    ChatProvider.URI_USERS, new QuerySingleCallback() {
                                        @Override
                                        public <T> void dealWithList(T t) {
                                            mChatUser = (ChatUser) t;
                                            loadLocalData();
                                        }
                                    });
                        } else {
                            showLog("获取联系人信息失败");
                        }
                    }

                    @Override
                    public void showFailure(String responsString) {
                        super.showFailure(responsString);
                        showLog("获取联系人信息失败");
                    }
                });
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSqlValue(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    // 滚动获取历史聊天记录
    public void loadLocalData() {
        String selection = "(" + ChatProvider.KEY_MESSAGE_USER_ID + "= '" + escapeSqlValue(mChatUser.getUserId()) + "'"
                + " and " + ChatProvider.KEY_MESSAGE_SELF_ID + "='" + escapeSqlValue(getSelf().getUserId()) + "')";
        int min = mCurrentBegin * mNumPerPage;
        // The OFFSET is mCurrentBegin itself, a row count, not a page index.
        String sortOrder = ChatProvider.MESSAGE_DEFAULT_ORDER + " LIMIT " + mNumPerPage + " OFFSET " + mCurrentBegin;
        DbProviderManager.queryArrayList(getInstance(), new ChatInfo(), ChatProvider.URI_MESSAGES_USERS, selection,
                sortOrder, new QueryArrayListCallback() {

                    @Override
                    public <T> void dealWithList(ArrayList<T> t) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ChatInfo> result = (ArrayList<ChatInfo>) t;
                        // The page is reversed and the existing list appended after it, so older
                        // rows go above newer ones. Trace: the first load returns 10 rows and
                        // mCurrentBegin becomes 10; the next pull reads OFFSET 10, gets 7 rows,
                        // and the list grows to 17 with mCurrentBegin at 17.
                        Collections.reverse(result);
                        if (Tools.isNotEmpty(result)) {
                            result.addAll(mDatas);
                            mDatas.clear();
                            // result now holds every loaded message, so its size is the next offset
                            mCurrentBegin = result.size();
                            mDatas.addAll(result);
                            mAdapter.setList(mDatas);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page means no older rows remain, so pull-to-refresh is
                            // switched off and cannot fire further empty queries.
                            mListView.setPullRefreshEnable(false);
                        }
                        // Jumps to the last row; the refresh indicator is stopped here whether or
                        // not rows came back.
                        mListView.setSelection(mDatas.size() - 1);
                        mListView.stopRefresh();

                    }
                });
    }

    /**
     * Queries the ChatMessageProvider table by the two channel ids, newest first by _id, LIMIT
     * mNumPerPage at OFFSET mCurrentBegin, and advances mCurrentBegin by the number of rows
     * returned.
     */
    private void loadDataOld() {
        String selection = "("
                + "ChatMessageTable.chatChannelId"
                + "= '"
                + mChatUser.getChannelId()
                + "'"
                + " and "
                + "ChatMessageTable.selfChannelId"
                + "='"
                + getSelf().getChannelId()
                + "')";
        int min = mCurrentBegin * mNumPerPage;
        String sortOrder = "_id desc" + " LIMIT " + mNumPerPage + " OFFSET " + mCurrentBegin;
        DbProviderManager.queryArrayList(getInstance(), new ChatMessage(), ChatMessageProvider.TABLE_URI, selection,
                sortOrder, new QueryArrayListCallback() {

                    @Override
                    public <T> void dealWithList(ArrayList<T> t) {

                        @SuppressWarnings("unchecked")
                        ArrayList<ChatMessage> result = (ArrayList<ChatMessage>) t;
                        if (Tools.isNotEmpty(result)) {
                            mDatas.clear();
                            mCurrentBegin = mCurrentBegin + result.size();
                            mAdapter.setList(mDatas);
                        } else {
                            mListView.setPullRefreshEnable(false);
                        }
                        mListView.setSelection(mDatas.size() - 1);
                        mListView.stopRefresh();

                    }
                });
    }

    /**
     * Sends the typed text through the push endpoint. Each exit path calls displayProgress, which
     * pairs with the showProgress call in onClick.
     */
    private void sendMessage() {
        final String msg = msgEditText.getText().toString();
        if (Tools.isEmpty(msg)) {
            displayProgress();
            return;
        }
        // The encryption key is read from config under "securty_key", with a built-in default when
        // it is not set.
        String securty_key = ConfigUtils.getString(SystemApplication.getInstance(), "securty_key",
                "CHANGE_ME_KEY");
        final String encryMessage = SecurtyUtil.encryptData(securty_key, msg);
        // Two copies are built: the plaintext one is attributed to the contact and carries the
        // current user's id, and it is the one stored locally; the encrypted one carries the
        // current user as sender and the contact's id, and it travels in the push payload.
        final ChatMessage chatMessage = new ChatMessage(0, mChatUser, getSelf().getUserId(), msg, 0, new Date());
        final ChatMessage mMessage = new ChatMessage(0, getSelf(), mChatUser.getUserId(), encryMessage, 0, new Date());

        JsonObject dataObject = new JsonObject();
        // The push goes to the contact's channelId, with the encrypted message serialized as JSON
        // in custom_content.
        dataObject.addProperty("channelId", mChatUser.getChannelId());
        dataObject.addProperty("title", "ChatMessage");
        dataObject.addProperty("description", "2");
        dataObject.addProperty("custom_content", GsonHelper.Object2Json(mMessage));

        AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "push/baidu/pushToSingle",
                dataObject, new AsyJsonResponseHandler(getInstance(), false, false) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        displayProgress();
                        // Only after the server accepts the push is the plaintext copy saved and
                        // shown, and the input cleared, so a failed send leaves the text in the
                        // box for another try.
                        saveMessageToDb(chatMessage);
                        msgEditText.setText("");
                    }

                    @Override
                    public void showFailure(String responsString) {
                        super.showFailure(responsString);
                        displayProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        // Transport failures arrive here and server-reported failures in
                        // showFailure; both end the progress state.
                        displayProgress();
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * Pushes the unencrypted text to the current user's own channel, with the text also in the
     * description, and saves and shows the message once the push succeeds.
     */
    private void sendMessageToMyself() {
        final String msg = msgEditText.getText().toString();
        final ChatMessage chatMessage = new ChatMessage(0, mChatUser, getSelf().getChannelId(), msg, 0, new Date());
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("channelId", getSelf().getChannelId());
        dataObject.addProperty("title", "ChatMessage");
        dataObject.addProperty("description", msg);
        dataObject.addProperty("custom_content", GsonHelper.Object2Json(chatMessage));

        AsyncClientHelper.getIntance(getApplication()).post(NetConfig.ApiUrl.BASE_URL + "push/baidu/pushToSingle",
                dataObject, new AsyJsonResponseHandler(getInstance(), false, false) {

                    @Override
                    public void onSuccessReturn(String responsString) {
                        saveMessageToDb(chatMessage);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh HomeWatcher is created and started on every resume; onPause detaches the
        // listener and stops it, relying on this field being set here first.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

    }

    @Override
    protected void onPause() {
        // Leaving the screen hides both the keyboard and the emoji panel so the input area is
        // reset on return.
        inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
        faceLinearLayout.setVisibility(View.GONE);
        isFaceShow = false;

        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**
     * Upserts the message keyed on "_id" without updating the list.
     */
    private void onlySaveMessageToDb(ChatMessage chatMessage) {
        DbProviderManager.insertOrUpdateSingle(getInstance(), chatMessage, "_id",
                ChatProvider.URI_MESSAGES);
    }

    /**
     * Upserts the message keyed on "_id", then passes the stored row to addMessageToUI, so the
     * list shows what the database now holds.
     */
    private void saveMessageToDb(ChatMessage chatMessage) {
        DbProviderManager.insertOrUpdateSingle(getInstance(), chatMessage, "_id",
                ChatProvider.URI_MESSAGES, new QuerySingleCallback() {

                    @Override
                    public <T> void dealWithList(T t) {
                        addMessageToUI((ChatMessage) t);
                    }
                });
    }

    /**
     * Looks up the user named by the message's chat-user id to get the channel, photo and name the
     * list row needs, then appends it at the bottom. Raising mCurrentBegin by one keeps the next
     * history page from returning this message again.
     */
    private void addMessageToUI(final ChatMessage chatMessage) {
        String where = "userId" + " = '" + escapeSqlValue(chatMessage.getChatUserId()) + "'";
        DbProviderManager.querySingle(getInstance(), new ChatUser(), ChatProvider.URI_USERS, where,
                new QuerySingleCallback() {

                    @Override
                    public <T> void dealWithList(T t) {
                        ChatUser user = (ChatUser) t;
                        ChatInfo chatInfo = new ChatInfo(chatMessage, user.getChannelId(), user.getPhotoUrl(),
                                user.getUserRealName());

                        mDatas.add(chatInfo);
                        mCurrentBegin++;
                        mAdapter.setList(mDatas);
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(mDatas.size() - 1);
                    }
                });
    }

    // 获取当前用户信息
    private ChatUser getSelf() {
        SystemApplication application = SystemApplication.getInstance();
        mSelf = new ChatUser();
        mSelf.setPhotoUrl(ConfigUtils.getString(SystemApplication.getInstance(), "avatar_url"));
        mSelf.setUserId(application.getUserId_2());
        mSelf.setChannelId(application.getChannelId());
        mSelf.setId(application.getUserId_2());
        mSelf.setUserRealName(application.getUserName());
        return mSelf;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_btn:
                // Toggles the emoji panel. When opening it, the keyboard is hidden first and the
                // UI thread is blocked for 80 ms before the panel is made visible.
                if (!isFaceShow) {
                    inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);

                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    faceLinearLayout.setVisibility(View.VISIBLE);
                    isFaceShow = true;

                } else {
                    faceLinearLayout.setVisibility(View.GONE);
                    isFaceShow = false;
                }
                break;
            // The send layout and the send button act the same way: start the progress state, then
            // try to send.
            case R.id.send_layout:
                showProgress();
                sendMessage();
                break;
            case R.id.send_btn:
                showProgress();
                sendMessage();
                break;
        }
    }

    /**
     * Loads the next older page. The 1000 ms delayed stopRefresh also stops the indicator in case
     * the query callback has not done so yet.
     */
    @Override
    public void onRefresh() {
        loadLocalData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.stopRefresh();
            }
        }, 1000);
    }

    /**
     * Same as onRefresh; pull-up loading is disabled in initView, so the list only reaches this if
     * that setting changes.
     */
    @Override
    public void onLoadMore() {
        loadLocalData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void goBack() {
        Intent mIntent = new Intent();
        // Returns result code 105 with an empty intent before closing.
        setResult(105, mIntent);
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        // 点击内容区域，隐藏输入法和表情
            case CONTENT_RID:
                // Touching the content area dismisses both the keyboard and the emoji panel.
                inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
                faceLinearLayout.setVisibility(View.GONE);
                isFaceShow = false;
                break;
            // 输入内容区域，隐藏表情
            case INPUT_RID:
                // Touching the input box brings up the keyboard and closes the emoji panel, so the
                // two never show together.
                inputMethodManager.showSoftInput(msgEditText, 0);
                faceLinearLayout.setVisibility(View.GONE);
                isFaceShow = false;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackspace() {
        // Sends a single DEL key-down to the input so the editor deletes the character before the
        // cursor, just as the keyboard's delete key would.
        msgEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmojiSelected(String rid) {
        String emoji_value = String.valueOf(Character.toChars(Integer.decode("0x" + rid)));
        Bitmap bitmap = EmojiHelper.getBitmapByRid(getInstance(), rid);
        if (bitmap != null) {

            ImageSpan imageSpan = new ImageSpan(getInstance(), bitmap);

            String str = "[" + rid + "]";
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(imageSpan, str.indexOf('['), str.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgEditText.append(spannableString);
        }

        msgEditText.setSelection(msgEditText.getText().length());
    }

    /**
     * Loads the mipmap "emoji_u" plus rid and scales it to 30 by 30 pixels, each axis separately.
     * Example: a 60 wide by 90 high image gives widthScale 0.5 and heightScale about 0.333, and
     * the result is 30 by 30. It returns null when no bitmap is decoded.
     */
    private Bitmap getBitmapByRid(String rid) {
        int identifier = getResources().getIdentifier("emoji_u" + rid, "mipmap", getInstance().getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), identifier);

        if (bitmap != null) {
            int rawHeigh = bitmap.getHeight();
            int rawWidth = bitmap.getWidth();
            int newHeight = 30;
            int newWidth = 30;
            // 计算缩放因子
            float heightScale = ((float) newHeight) / rawHeigh;
            float widthScale = ((float) newWidth) / rawWidth;
            // 新建立矩阵
            Matrix matrix = new Matrix();
            matrix.postScale(widthScale, heightScale);
            Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
            return newbitmap;
        }
        return null;
    }

    @Override
    public void onHomePressed() {

    }

    @Override
    public void onHomeLongPressed() {

    }

    @SuppressWarnings("unused")
    private void onlySaveMessageToDbBu(ChatMessage chatMessage) {
        DbProviderManager.insertOrUpdateSingle(getInstance(), chatMessage, "_id",
                ChatMessageProvider.TABLE_URI);
    }

    @SuppressWarnings("unused")
    private void saveMessageToDbBu(ChatMessage chatMessage) {
        DbProviderManager.insertOrUpdateSingle(getInstance(), chatMessage, "_id",
                ChatMessageProvider.TABLE_URI, new QuerySingleCallback() {

                    @Override
                    public <T> void dealWithList(T t) {
                        addMessageToUI((ChatMessage) t);
                    }
                });
    }

}
