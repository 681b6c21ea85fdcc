package com.mobile.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.base.MyApplication;
import com.mobile.stubs.StubServers;
import com.mobile.stubs.esl.EslServer;
import com.mobile.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ESL screens on the stand-in server: what the jobs' tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class EslScreenTest {
    protected MyApplication app;
    protected EslServer server;

    @Before
    public void startServers() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        StubServers.startAll(app);
        server = EslServer.running();
    }

    /** Logs in on Login_Acty as a user would and returns the Home_Acty it opens. */
    protected Home_Acty login(String model, String user, String password) {
        PreferenceUtils.setPrefString(app, "model", model);
        Login_Acty login = start(Login_Acty.class);
        type(login, com.mobile.R.id.ed_user, user);
        type(login, com.mobile.R.id.ed_pwd, password);
        login.findViewById(com.mobile.R.id.btn_login).performClick();
        Intent home = waitForStart(login, Home_Acty.class);
        return Robolectric.buildActivity(Home_Acty.class, home).setup().get();
    }

    protected Home_Acty login() {
        return login("prismart", "demo", "demo123");
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        controllers.add(Robolectric.buildActivity(type, intent).setup());
        idle(300);
        return type.cast(controllers.get(controllers.size() - 1).get());
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Delivers an intent (an NFC tag) to a started activity as the system does. */
    protected void deliver(Activity activity, Intent intent) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.newIntent(intent);
            }
        }
        idle(300);
    }

    /** Leaves a screen that finished itself: pause, stop, destroy. */
    protected void close(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
            }
        }
    }

    protected void type(Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Presses Enter on a view, as the scanner's keyboard wedge does. */
    protected void enter(View view) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    /** Runs the main looper (and its delayed posts) for the given time. */
    protected void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (an answer of the server has arrived). */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the activity starts the given screen, and returns its intent. */
    protected Intent waitForStart(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    protected String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the scanner the caller opened: the code is typed on Scancode_Acty and its result handed back. */
    protected void scan(Activity caller, String code) {
        Intent request = waitForStart(caller, Scancode_Acty.class);
        Scancode_Acty scanner = Robolectric.buildActivity(Scancode_Acty.class, request).setup().get();
        EditText field = (EditText) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        field.setText(code);
        enter(field);
        shadowOf(caller).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(300);
    }

    /** Clicks the view showing this text in a dialog (a QMUI action, a list row). */
    protected void press(Dialog dialog, String label) {
        View view = find(dialog.getWindow().getDecorView(), label);
        assertTrue("no " + label, view != null);
        (view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent()).performClick();
        idle(300);
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text shown in a view tree, joined by newlines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
