/*
 * Drives the login, change-password and bind-phone screens with wrong input. Each test checks that
 * the user sees the failure and that the stub server's account row and the stored preferences keep
 * their old values. The helpers account, pref and tapDrawer come from AccountTest, and login,
 * launch, follow and waitFor from the AppTest base. Each test starts from its own launch or login
 * rather than from an earlier test's screens.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.account;
import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.pref;
import static com.pelmemex.mobile.reps_mobile_android.activity.AccountTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Error paths of the account jobs: the user is told and the server keeps what it held. */
public class AccountErrorTest extends AppTest {

    @Test
    public void wrongPasswordStaysOnLogin() {
        // The login screen is launched with no intent, so the form starts blank.
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_user_account)).setText("teacher1");
        ((EditText) login.findViewById(R.id.et_use_password)).setText("654321");
        // The reply arrives asynchronously, so the toast is awaited rather than checked at once.
        login.findViewById(R.id.login_btn).performClick();
        waitFor("the error", () -> ShadowToast.showedToast("用户名或密码错误"));
        // An empty started-activity queue means the app stayed on the login screen after the
        // failure.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An empty access token shows that the failed login stored no session.
        assertEquals("", pref("access_token"));
    }

    @Test
    public void wrongImTokenEndsTheLoginSpinner() {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_user_account)).setText("teacher1");
        ((EditText) login.findViewById(R.id.et_use_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Waiting for a non-empty app_token lets the login get at least that far before the
        // account's imToken is replaced on the server.
        waitFor("the user info", () -> pref("app_token").length() > 0);
        // StubServer.find returns the accounts row whose loginName is teacher1; overwriting its
        // imToken is what the later IM connection runs into.
        StubServer.find("accounts", "loginName", "teacher1").addProperty("imToken", "revoked");
        waitFor("the IM error", () -> ShadowToast.showedToast("融云连接失败"));
        // The latest dialog is the login spinner, and it must be closed once the IM failure is
        // reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordChecksStopBeforeTheServer() {
        // The arguments are login name, password, the identity value that login stores (20 here)
        // and the home activity class expected afterwards.
        CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_changepassword);
        UpdatePassword screen = follow(UpdatePassword.class);
        TextView error = (TextView) screen.findViewById(R.id.tv_error);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("000000");
        ((EditText) screen.findViewById(R.id.et_email)).setText("abc789");
        ((EditText) screen.findViewById(R.id.et_other)).setText("abc789");
        // The old-password field holds 000000 instead of the account's 123456, so the old-password
        // message is expected before any request is sent.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.update_old_pwd_error), error.getText().toString());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_other)).setText("abc788");
        // The old password now matches, but the two new fields differ (abc789 against abc788),
        // which gives the new-password message.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.update_new_pwd_error), error.getText().toString());
        // The stored password is still 123456, so neither rejected form reached the server.
        assertEquals("123456", StubServer.str(account("teacher2"), "password"));
    }

    @Test
    public void bindPhoneNeedsAPhoneAndTheRightCode() {
        CustomBaseActivity home = login("teacher2", "123456", 20, CustomBaseActivity.class);
        tapDrawer(home, R.string.setting_bind_phone);
        BindPhoneActivity screen = follow(BindPhoneActivity.class);
        // With the phone field empty, the code button only shows the prompt toast.
        screen.findViewById(R.id.phone_verifition_code).performClick();
        assertEquals(screen.getString(R.string.phone_edit_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_phone)).setText("18907130009");
        screen.findViewById(R.id.phone_verifition_code).performClick();
        // Both the SMS code and the captcha must exist in AccountRoutes before the form can be
        // filled.
        waitFor("the SMS code", () -> AccountRoutes.smsCode("18907130009") != null);
        waitFor("the captcha", () -> AccountRoutes.captchaText("teacher2") != null);
        // Picks a code that cannot match the issued one: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        String wrong = AccountRoutes.smsCode("18907130009").equals("000000") ? "111111" : "000000";
        ((EditText) screen.findViewById(R.id.edit_phone_verification_code)).setText(wrong);
        ((EditText) screen.findViewById(R.id.edit_system_verification_code)).setText(AccountRoutes.captchaText("teacher2"));
        screen.findViewById(R.id.bind_phone_start).performClick();
        // Only the SMS code is wrong, because the captcha is the server's own text, so the error
        // toast names the SMS code.
        waitFor("the error", () -> ShadowToast.showedToast("短信验证码错误"));
        // The phone stays an empty string on the server, and no next screen is started.
        assertEquals("", StubServer.str(account("teacher2"), "phone"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
