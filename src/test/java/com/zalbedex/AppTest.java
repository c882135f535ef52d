package com.zalbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalbedex.activities.LoginActivity;
import com.zalbedex.activities.UpdateLocation;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.ProviderServer;

/**
 * Shared by the tests: one stand-in server per test class, back to its seeded state for each test, reached the way the app
 * reaches it, and small helpers to wait for the server's answer on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ProviderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ProviderServer.PORT));
        server = new ProviderServer().start();
    }

    @Before
    public void resetServer() {
        server.reset();
        // each AsyncTask's request runs as soon as it is started, so its reply is queued on the main looper in the order
        // the screen asked, the same on every machine
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (the AsyncTask's reply has been shown). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // advancing the clock lets queued layout passes (and the frames they wait for) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent waitForStart(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !screen.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    protected static String waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForAlert(String message) {
        waitFor("alert " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Logs in through the login screen, as a user does; returns the screen it opens. */
    protected static Intent logIn(String user, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, user);
        type(login, R.id.password, pass);
        login.findViewById(R.id.login).performClick();
        Intent next = waitForStart(login, UpdateLocation.class);
        assertNotNull(next);
        return next;
    }

    /** The session file the screens read and LoginActivity writes. */
    protected static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.zestwings.inetradius.SessionFile", 0);
    }

    /** Points the session at a port where nothing listens: each request then fails to connect. */
    protected static void unreachable() {
        session().edit().putString("url", "http://127.0.0.1:1/billing/user/androidcontroller/android/").commit();
    }

    /** Taps the view and returns the screen it opens. */
    protected static Intent open(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        return waitForStart(from, screen);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void assertText(String expected, Activity a, int id) {
        assertEquals(expected, text(a, id));
    }

    protected static void assertVisible(boolean visible, View v) {
        assertTrue(visible == (v.getVisibility() == View.VISIBLE));
    }
}
