package com.pelmemex.mobile.reps_mobile_android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmemex.mobile.reps_mobile_android.activity.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AsyncRongClientHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.topic.DeviceImages;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app in its host: the server stand-in runs on this machine for each test, the app starts as
 * the launcher would start it, and the next screen is followed as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        DeviceImages.install();
    }

    @After
    public void stopServer() throws Exception {
        // Requests still in flight are cancelled and the app's HTTP clients dropped, so no answer
        // or connection reaches the next test's app, as with a new process.
        for (Field client : new Field[]{AsyncClientHelper.class.getDeclaredField("client"),
                AsyncRongClientHelper.class.getDeclaredField("rongCloudClient")}) {
            client.setAccessible(true);
            if (client.get(null) != null) {
                ((AsyncHttpClient) client.get(null)).cancelAllRequests(true);
                client.set(null, null);
            }
        }
        StubServer.stop();
    }

    /** The bytes the server serves at this address. */
    public static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app starts a screen, then builds and shows that screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        waitFor("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            name = info.activityInfo.name;
        }
        assertEquals(expected.getName(), name);
        return launch(expected, intent);
    }

    /** Creates a screen as the system would: one that finishes in onCreate is not shown. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** The first view with this id that the user can see. */
    public static View visible(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in through the login screen's own fields and button; role 10/20/30/40. */
    public static <T extends Activity> T login(String name, String password, int role, Class<T> home) {
        if (ConfigUtils.getString(RuntimeEnvironment.getApplication(), "access_token").length() > 0) {
            // a second user on this device in one test: the first session's answers settle first
            final long end = System.currentTimeMillis() + 1500;
            waitFor("the first session to settle", () -> System.currentTimeMillis() > end);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_user_account)).setText(name);
        ((EditText) login.findViewById(R.id.et_use_password)).setText(password);
        int radio = role == 10 ? R.id.radioHeader : role == 20 ? R.id.radioTeacher
                : role == 30 ? R.id.radioStudent : R.id.radioPatriarch;
        ((RadioButton) login.findViewById(radio)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        return follow(home);
    }

    /** The texts a user sees on the screen, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Prints the screen's activity and texts and writes a PNG of it under target/. */
    public static void show(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream(new File("target", file));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + activity.getClass().getName() + " " + texts(root) + " -> target/" + file);
    }
}
