package com.pelmemex.mobile.reps_mobile_android.chat;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.chat.db.ChatSqlHelper;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbUpdateAndAddUtils;
import com.pelmemex.mobile.reps_mobile_android.common.http.HttpRequest;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudConnect;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudRefreshUserInfo;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.notification.NotificationMessage;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Singletons that keep the first test's application (the chat database helper, the IM listener,
 * the notification helper...) are dropped before each test, so each test's app starts with its
 * own, as a fresh process would.
 */
public abstract class ChatAppTest extends AppTest {

    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void freshSingletons() throws Exception {
        reset(ChatSqlHelper.class, "instance");
        reset(DbSelectUserUtils.class, "instance");
        reset(DbUpdateAndAddUtils.class, "instance");
        reset(HttpRequest.class, "instance");
        reset(RongCloudRefreshUserInfo.class, "instance");
        reset(NotificationMessage.class, "notificationMessage");
        reset(RongCloudConnect.class, "instance");
        RongCloudConnect.init(RuntimeEnvironment.getApplication(), 1);
        RongCloudConnect.getInstance().setConnect();
    }
}
