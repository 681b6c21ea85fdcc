/*
 * Base class of the Robolectric tests. Each test starts the servers from StubServers, and a test
 * may sign in by posting the login form directly and storing the reply's token and user id in the
 * userInfo preferences. Screens are then driven with launch, click, follow and nextStarted.
 * Replies arrive on other threads, so waitFor and settle keep running the main looper until a
 * condition holds or a time has passed. After each test, the property named by
 * LearningServer.PLAIN must read as "[]".
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.melneren.stubs.LearningServer;
import com.mobile.stubs.StubServers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the e-learning tests: the stand-in server, a signed-in user, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class LearningTest {
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServers.startAll(app);
    }

    /** No job sends its user, password or token in clear. */
    @After
    public void noCallWentOverPlainHttp() {
        settle();
        // A missing property prints as null, so this also requires the property to have been set.
        assertEquals("[]", String.valueOf(System.getProperties().get(LearningServer.PLAIN)));
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 10 seconds. The condition is checked after each idle and
        // before the deadline test, so a condition that becomes true just at the deadline still
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight finish. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        // Waits 600 ms while still draining the main looper, so replies that post back to it are
        // handled.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in on the server as LoginActivity does and keeps the session where the screens read it. */
    protected void signIn(String user, String password) throws Exception {
        JSONObject reply = post("https://lms.example/mobileApp/login.do?method=doLogin",
                "userName=" + user + "&password=" + password);
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("sessionkey", reply.getString("tokenCode"))
                .putString("userId", reply.getString("userId")).commit();
    }

    /**
     * doOutput makes the connection send a POST; a reply that is not JSON object text makes the
     * JSONObject constructor throw.
     */
    protected static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
    }

    protected static <T extends Activity> T launch(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup drives the activity through create, start and resume, so its views can be read at
        // once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the way the program asked for it. */
    protected static <T extends Activity> T follow(Intent started, Class<T> type) {
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup().get();
    }

    protected Intent nextStarted() {
        // peek leaves the intent queued while waiting; the intent is then taken off the queue, so
        // the next call sees the one after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        // Idling runs whatever the click posted to the main thread before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
