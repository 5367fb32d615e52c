/*
 * Exercises the account's own screens (avatar, password, phone, QR code, profiles, version check,
 * visits, sign-in and nickname) against the stub server. Each test logs in as a seeded account,
 * drives the screen with clicks, editor actions or direct lifecycle and result calls, and then
 * reads the server's state or the stored preferences. nextStarted waits for the next started
 * intent and takes it, so successive calls see intents in the order they were started. Native
 * graphics mode gives real bitmaps, which the avatar upload and the QR decoding depend on.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.common.apply.MyApplyInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import stubserver.AccountRoutes;
import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.account;
import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.confirm;
import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.headerName;
import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.pref;
import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A9–A20: the account's own screens, each changing or showing what the server holds. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountProfileTest extends AppTest {

    /**
     * Peeking while waiting leaves the intent queued; getNextStartedActivity then removes it, so
     * the following call returns the next intent.
     */
    static Intent nextStarted() {
        waitFor("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        // External storage is reported as mounted before login, so the camera path finds storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        home.headerResult.getView().findViewById(R.id.account_header_drawer_current).performClick();
        // Clicking the header's current-account view opens a popup, which is read back as the
        // application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's EXTRA_OUTPUT Uri names the file the app expects, and the test writes
        // a 320x320 blue JPEG there in place of a camera.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Reporting request 150 as RESULT_OK makes the home screen start the crop action, which
        // the next assertion checks.
        home.onActivityResult(150, Activity.RESULT_OK, new Intent());
        assertEquals("com.android.camera.action.CROP", nextStarted().getAction());
        // A crop app that answers without the picture inline leaves the avatar as it was.
        home.onActivityResult(151, Activity.RESULT_OK, new Intent());
        // The server's photo field is still an empty string after that first crop result.
        assertEquals("", StubServer.str(account("teacher2"), "photo"));
        // A 128x128 scaled copy passed as the "data" extra is the inline crop result that starts
        // the upload.
        home.onActivityResult(151, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 128, 128, false)));
        waitFor("the new avatar on the server", () -> StubServer.str(account("teacher2"), "photo").length() > 0);
        // fileUrl turns the stored photo value into its URL, and the stored avatar_url must be
        // that URL followed by a query string after "?".
        String url = StubServer.fileUrl(StubServer.str(account("teacher2"), "photo"));
        waitFor("the stored avatar", () -> pref("avatar_url").startsWith(url + "?"));
    }

    @Test
    public void passwordIsChangedAndTheUserLogsInAgain() {
        CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_changepassword);
        UpdatePassword screen = follow(UpdatePassword.class);
        // On this screen et_phone takes the old password and et_email and et_other take the new
        // one twice, as the messages in AccountErrorTest show.
        type(screen, R.id.et_phone, "123456");
        type(screen, R.id.et_email, "abc789");
        type(screen, R.id.et_other, "abc789");
        screen.findViewById(R.id.login_btn).performClick();
        // A successful change ends on the login screen, and the server then holds abc789.
        follow(LoginActivity.class);
        assertEquals("abc789", StubServer.str(account("teacher2"), "password"));
    }

    @Test
    public void phoneIsBoundWithCaptchaAndSmsCode() {
        CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_bind_phone);
        BindPhoneActivity screen = follow(BindPhoneActivity.class);
        ImageView captcha = (ImageView) screen.findViewById(R.id.system_verifition_code);
        // The captcha has loaded once the ImageView holds a BitmapDrawable.
        waitFor("the captcha image", () -> captcha.getDrawable() instanceof BitmapDrawable);
        type(screen, R.id.edit_phone, "18907130009");
        screen.findViewById(R.id.phone_verifition_code).performClick();
        waitFor("the SMS code", () -> AccountRoutes.smsCode("18907130009") != null);
        // The real SMS code and captcha text are read from AccountRoutes, so the bind succeeds.
        type(screen, R.id.edit_phone_verification_code, AccountRoutes.smsCode("18907130009"));
        type(screen, R.id.edit_system_verification_code, AccountRoutes.captchaText("teacher2"));
        screen.findViewById(R.id.bind_phone_start).performClick();
        follow(BindPhoneNoteActivity.class);
        assertEquals("18907130009", StubServer.str(account("teacher2"), "phone"));
        // The new number must be both on the server and in the local phone preference.
        assertEquals("18907130009", pref("phone"));
    }

    @Test
    public void phoneIsUnbound() {
        // xiaozhang logs in with identity 10 and already has a phone, so the same drawer row that
        // opens BindPhoneActivity for teacher2 (whose phone is empty) opens UnBindPhoneActivity
        // here.
        CustomBaseActivity home = login("xiaozhang", "123456", 10, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_bind_phone);
        UnBindPhoneActivity screen = follow(UnBindPhoneActivity.class);
        screen.findViewById(R.id.button_unbind_phone).performClick();
        // Unbinding waits on the confirm dialog, and the phone field on the server ends empty.
        confirm();
        follow(BindPhoneNoteActivity.class);
        assertEquals("", StubServer.str(account("xiaozhang"), "phone"));
    }

    @Test
    public void myQrCodeDecodesToMyAccount() throws Exception {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_barcode);
        MyQrCodeActivity screen = follow(MyQrCodeActivity.class);
        // The QR image's pixels are fed through ZXing's luminance source and hybrid binarizer, and
        // the decoded text must equal the account's id.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.my_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(StubServer.str(account("teacher1"), "id"), text);
        assertEquals("张丽", ((TextView) screen.findViewById(R.id.code_name)).getText().toString());
    }

    @Test
    public void aboutUsFindsNoNewerVersion() throws Exception {
        // Every version row is set to the installed versionCode, so the update check finds nothing
        // newer.
        AccountTest.serverHasInstalledVersion();
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_aboutus);
        AboutUsActivity screen = follow(AboutUsActivity.class);
        screen.findViewById(R.id.rl_update).performClick();
        // The dialog is matched by the text under its window's decor view, because a dialog may
        // exist before that text is shown.
        waitFor("the latest-version notice", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前版本是最新版本，无需更新"));
    }

    @Test
    public void notificationCentreListsTheChildsDoorEvents() {
        CustomBaseActivity home = login("parent1", "123456", 40, CustomBaseActivity.class);
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(CustomBaseActivity.TAB_APPLY).performClick();
        // Idling the main looper lets the tab switch and the grid filling run before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(R.id.gridview_apply);
        // position stays -1 if no tile has sort 12; when several match, the loop keeps the last
        // one.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MyApplyInfo) grid.getAdapter().getItem(i)).getSort() == 12) {
                position = i;
            }
        }
        grid.performItemClick(null, position, 0);
        NotificationCenterActivity centre = follow(NotificationCenterActivity.class);
        // The list is awaited until it contains that door event's text, because the notifications
        // load asynchronously.
        waitFor("the door events", () -> texts(centre.findViewById(R.id.notification_list)).contains("刘小明于16:35出门"));
    }

    @Test
    public void schoolIsFoundAndSelected() {
        login("parent2", "123456", 40, CustomBaseActivity.class);
        // The screen is launched with an empty Bundle as its extras.
        SelectSchoolActivity screen = launch(SelectSchoolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectSchoolActivity.class).putExtras(new Bundle()));
        EditText keywords = (EditText) screen.findViewById(R.id.et_keywords);
        keywords.setText("实验");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key and starts the
        // school search.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView schools = (ListView) screen.findViewById(R.id.lv_school);
        waitFor("the school list", () -> schools.getAdapter().getCount() > 0);
        schools.performItemClick(null, 0, 0);
        // Choosing the first row finishes the screen with RESULT_OK and puts the school's id and
        // name in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("sch1", shadowOf(screen).getResultIntent().getStringExtra("select_school_id"));
        assertEquals("黄州区实验小学", shadowOf(screen).getResultIntent().getStringExtra("select_school_name"));
    }

    @Test
    public void personsProfileShowsAndAFriendRequestIsSent() {
        login("student1", "123456", 30, CustomBaseActivity.class);
        // The extras person_tag "2" and accountId a2002 choose which profile is shown.
        PersonalInfos screen = launch(PersonalInfos.class, new Intent(RuntimeEnvironment.getApplication(), PersonalInfos.class)
                .putExtra("person_tag", "2").putExtra("accountId", "a2002"));
        waitFor("the person's name", () -> "陈明".equals(((TextView) screen.findViewById(R.id.personal_names)).getText().toString()));
        screen.findViewById(R.id.add_friend).performClick();
        // The friends table is scanned for a row from a3001 to a2002; the lambda returns false
        // until that row exists.
        waitFor("the friend request on the server", () -> {
            for (JsonElement e : StubServer.state().getAsJsonArray("friends")) {
                JsonObject f = e.getAsJsonObject();
                if (StubServer.str(f, "from").equals("a3001") && StubServer.str(f, "to").equals("a2002")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void personSettingsShowTheServersPersonAndPinTheChat() {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // The chat is unpinned first so that the isTop check afterwards reflects the click.
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "a2002", false);
        Bundle bundle = new Bundle();
        bundle.putString("accountId", "a2002");
        PersonSetting screen = launch(PersonSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonSetting.class).putExtras(bundle));
        waitFor("the person's name", () -> "陈明".equals(((TextView) screen.findViewById(R.id.personal_names)).getText().toString()));
        assertEquals("黄州区实验小学", ((TextView) screen.findViewById(R.id.personal_organization)).getText().toString());
        screen.findViewById(R.id.chat_totop).performClick();
        assertTrue(RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "a2002").isTop());
        // Removing the conversation leaves the IM client without it for the tests that follow.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "a2002");
    }

    @Test
    public void visitIsLoggedOnReturnFromBackground() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        // The visits count before the return trip is kept, so exactly one new row can be checked.
        int before = StubServer.table("visits").size();
        ActivityManager manager = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                home.getPackageName(), android.os.Process.myPid(), null);
        // Marking the process as cached while onPause and onStop run makes the app look
        // backgrounded; switching it to foreground before onRestart makes the resume a return from
        // the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        home.onPause();
        home.onStop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        home.onRestart();
        home.onStart();
        home.onResume();
        // Exactly one row is added, and it sits at index before with teacher1's accountId a2001.
        waitFor("the visit on the server", () -> StubServer.table("visits").size() == before + 1);
        assertEquals("a2001", StubServer.str(StubServer.state().getAsJsonArray("visits").get(before).getAsJsonObject(), "accountId"));
    }

    @Test
    public void homeHeaderShowsTodaysSignIn() {
        // The sign-in row carries today's date formatted as yyyy-MM-dd and is added before login,
        // so the header reads it on its first load.
        StubServer.table("signins").add(StubServer.obj("accountId", "a2001",
                "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "score", 1));
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        waitFor("the sign-in status", () -> "已签到".equals(((TextView) home.findViewById(R.id.sign_status)).getText().toString()));
    }

    @Test
    public void nicknameIsChangedFromTheDrawerHeader() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        home.headerResult.getView().findViewById(R.id.account_header_drawer_name).performClick();
        MyNickNameActivity screen = follow(MyNickNameActivity.class);
        type(screen, R.id.et_nickname, "丽丽老师");
        screen.findViewById(R.id.nickname_btn).performClick();
        // The nickname screen finishes after a successful save, and the server then holds the new
        // nickName.
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("丽丽老师", StubServer.str(account("teacher1"), "nickName"));
        // The finished screen's result code and intent are passed to home under request code 117,
        // after which the drawer header must show the new name.
        home.onActivityResult(117, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("丽丽老师", headerName(home));
    }
}
