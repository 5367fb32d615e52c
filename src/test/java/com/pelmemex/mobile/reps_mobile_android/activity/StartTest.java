/*
 * Checks the two routes out of the Start launcher: a fresh install goes through the Welcome pages
 * to LoginActivity, and after a login it goes to AlreadyLoginActivity.
 */
package com.pelmemex.mobile.reps_mobile_android.activity;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher leads a new user through the welcome pages to login, a logged-in user to the resume screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void newUserGoesThroughWelcomeToLogin() throws Exception {
        launch(Start.class, null);
        Welcome welcome = follow(Welcome.class);
        // The pager is the first child of the content view; it jumps to its last page without
        // animation, and idling the looper lets that page's views be laid out before start_op is
        // looked up.
        ViewPager pager = (ViewPager) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        visible(pager, R.id.start_op).performClick();
        show(follow(LoginActivity.class), "start.png");
    }

    @Test
    public void loggedInUserResumesTheSession() {
        // Logging in first leaves a stored session for Start to find.
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        launch(Start.class, null);
        follow(AlreadyLoginActivity.class);
    }
}
