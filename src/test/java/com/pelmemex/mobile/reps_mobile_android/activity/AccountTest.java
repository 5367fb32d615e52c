/*
 * Covers login for each role, session resume, version download, log out, token refresh,
 * organisation switching and child switching. It also holds the static helpers the other account
 * tests import: finding and tapping drawer rows, confirming the top dialog, reading the header
 * name, reading a server account row or a preference, aligning the server's versions with the
 * installed one, and granting start permissions. The drawer helpers read the activity's result and
 * headerResult fields, so they need a home screen whose drawer is already built.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.chat.server.SysGroupAndFriendService;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.FileRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2–A8: log in, resume, update, log out, token refresh, switch organisation and child. */
public class AccountTest extends AppTest {

    /** The drawer row whose name is this string resource, or whose name text is this text. */
    static int drawerRow(BaseDrawerFragmentActivity home, Object name) {
        // position counts drawer items only; tapDrawer adds the list's header views afterwards.
        int position = 0;
        for (IDrawerItem item : home.result.getAdapter().getDrawerItems()) {
            // name can be an Integer resource id, which matches the boxed getNameRes, or a String,
            // which can match only getName; the other comparison is then false.
            if (item instanceof Nameable && (name.equals(((Nameable) item).getNameRes())
                    || name.equals(((Nameable) item).getName()))) {
                return position;
            }
            position++;
        }
        // Failing with AssertionError names the missing row instead of tapping a wrong position.
        throw new AssertionError("no drawer row " + name);
    }

    /** Taps a drawer row as the user does. */
    static void tapDrawer(BaseDrawerFragmentActivity home, Object name) {
        ListView list = home.result.getListView();
        // ListView positions include header rows, so the item index is shifted by their count; for
        // example, item 3 under one header is tapped at position 4.
        int position = drawerRow(home, name) + list.getHeaderViewsCount();
        list.performItemClick(null, position, 0);
    }

    /** Taps the confirm button of the dialog on top. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // The dialog must use btn_confirm; otherwise findViewById returns null and the click
        // throws.
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * home must be a BaseDrawerFragmentActivity, or the cast fails.
     */
    static String headerName(Activity home) {
        return ((TextView) ((BaseDrawerFragmentActivity) home).headerResult.getView()
                .findViewById(R.id.account_header_drawer_name)).getText().toString();
    }

    /** What the server now holds for this account. */
    static JsonObject account(String loginName) {
        // The accounts array is scanned in order, and the first row whose loginName matches is
        // returned; null is returned when none matches.
        for (JsonElement e : StubServer.state().getAsJsonArray("accounts")) {
            if (loginName.equals(StubServer.str(e.getAsJsonObject(), "loginName"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String pref(String key) {
        return ConfigUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    /** The server's latest version is the installed one: no update is offered. */
    static void serverHasInstalledVersion() throws Exception {
        // The installed versionCode is read from the app's own package info.
        int installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // Each row is overwritten in place in the server's versions table, so the change lasts for
        // the rest of the test.
        for (JsonElement v : StubServer.table("versions")) {
            ((JsonObject) v).addProperty("versionCode", installed);
        }
    }

    static void grantStartPermissions() {
        // Storage, camera and audio are granted before Start is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void eachRoleLogsInToHomeWithItsNameInTheDrawer() {
        // Each row holds a login name, the identity value passed to login and the name expected in
        // the drawer header.
        String[][] users = {{"jyjadmin", "10", "王建国"}, {"teacher1", "20", "张丽"}, {"student1", "30", "刘小明"},
                {"parent1", "40", "刘强"}};
        for (String[] u : users) {
            CustomBaseActivity home = login(u[0], "123456", Integer.parseInt(u[1]), CustomBaseActivity.class);
            assertEquals(u[2], headerName(home));
            // The stored identity equals the same string that was parsed for login.
            assertEquals(u[1], ConfigUtils.getUserString(home, "identity"));
            // The stored password must not contain the plain text 123456.
            assertFalse(ConfigUtils.getUserString(home, "password").contains("123456"));
            // The connect flag is 1 after each login; log out sets it back to 0.
            assertEquals(1, SystemApplication.getInstance().getConnect());
            // getNextStartedService dequeues, so each pass of the loop checks the service started
            // by its own login.
            assertEquals(SysGroupAndFriendService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void storedSessionResumesToHome() throws Exception {
        grantStartPermissions();
        serverHasInstalledVersion();
        login("student1", "123456", 30, CustomBaseActivity.class);
        // Resetting the connect flag to 0 before Start is launched makes the app see the stored
        // session as not connected.
        SystemApplication.getInstance().setConnect(0);
        launch(Start.class, null);
        follow(AlreadyLoginActivity.class);
        CustomBaseActivity home = follow(CustomBaseActivity.class);
        assertEquals("刘小明", headerName(home));
        // The resumed session restores the student's class id c1.
        assertEquals("c1", pref("school_class_id"));
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        grantStartPermissions();
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // publishVersion adds a version row with versionCode 1000 and name 9.0.0 and returns the
        // URL its file is served from.
        String url = FileRoutes.publishVersion("RRT", 1000, "9.0.0");
        launch(Start.class, null);
        follow(AlreadyLoginActivity.class);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        File apk = new File(Environment.getExternalStorageDirectory(), "rrt.apk");
        byte[] served = fetch(url);
        // The download runs asynchronously, so the test waits until rrt.apk holds exactly the
        // bytes the URL serves; the final assertion reports any difference.
        waitFor("the download", () -> apk.isFile() && Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void logOutReturnsToLogin() {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_loginout);
        confirm();
        LoginActivity login = follow(LoginActivity.class);
        assertEquals(0, SystemApplication.getInstance().getConnect());
        assertEquals("", pref("access_token"));
        // Log out clears the token and the connection but keeps the login name in the form.
        assertEquals("teacher1", ((TextView) login.findViewById(R.id.et_user_account)).getText().toString());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallReplayed() {
        login("parent1", "123456", 40, CustomBaseActivity.class);
        String old = pref("access_token");
        // Expiring the current token makes the server reject the list call; the list still showing
        // means the call was sent again with a new, different token.
        StubServer.expireToken(old);
        NotificationCenterActivity centre = launch(NotificationCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class));
        waitFor("the replayed list", () -> texts(centre.findViewById(R.id.notification_list)).contains("刘小明于07:42进门"));
        assertTrue(pref("access_token").length() > 0 && !pref("access_token").equals(old));
    }

    @Test
    public void deadRefreshTokenForcesLogin() {
        login("teacher2", "123456", 20, CustomBaseActivity.class);
        StubServer.expireToken(pref("access_token"));
        // With both tokens expired the refresh fails, and the app goes back to the login screen.
        StubServer.expireRefreshToken(pref("refresh_token"));
        launch(NotificationCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class));
        follow(LoginActivity.class);
    }

    @Test
    public void managerSwitchesOrganisation() {
        CustomBaseActivity home = login("jyjadmin", "123456", 10, CustomBaseActivity.class);
        assertEquals("org-hz", pref("organizeId"));
        // The row is found by its text, and switching it stores the new organisation's id and name
        // and shows the name as the title.
        tapDrawer(home, "黄冈市教育局");
        assertEquals("org-hg", pref("organizeId"));
        assertEquals("黄冈市教育局", pref("organizeName"));
        assertEquals("黄冈市教育局", ((TextView) visible(home.getWindow().getDecorView(), R.id.title)).getText().toString());
    }

    @Test
    public void parentSwitchesChild() {
        // A second bind for a4001 to a3003 with defaultBind 0 is added before login, so the drawer
        // lists that child.
        StubServer.table("binds").add(StubServer.obj("parentId", "a4001", "studentId", "a3003", "status", 1, "defaultBind", 0));
        CustomBaseActivity home = login("parent1", "123456", 40, CustomBaseActivity.class);
        assertEquals("c1", pref("school_class_id"));
        tapDrawer(home, "孙小刚");
        assertEquals("c2", pref("school_class_id"));
        assertEquals("a3003", pref("child_accountId"));
        // The wait ends only when the a3003 bind row has defaultBind 1; it returns false while
        // that row is missing.
        waitFor("the server to switch the default child", () -> {
            for (JsonElement e : StubServer.state().getAsJsonArray("binds")) {
                JsonObject b = e.getAsJsonObject();
                if (StubServer.str(b, "studentId").equals("a3003")) {
                    return StubServer.num(b, "defaultBind") == 1;
                }
            }
            return false;
        });
    }
}
