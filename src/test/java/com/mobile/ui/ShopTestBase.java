package com.mobile.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.common.ApiClient;
import com.mobile.stubs.StubServers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop's tests: the stand-in server fresh for each, the shared client state cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    @Before
    public void startShop() throws Exception {
        StubServers.startAll(RuntimeEnvironment.getApplication());
        ApiClient.sessionId = null;
        ApiClient.userInfo = null;
        ApiClient.addresses = new JSONArray();
        ApiClient.bankAccounts = null;
        ApiClient.offline = true;
        ApiClient.versionOutdated = false;
        ApiClient.lastRefreshTime = 0;
        ApiClient.lastRequestTime = 0;
        SearchActivity.filterParams = null;
        SearchFilterActivity.cachedFilters = null;
        HomeActivity.tabHistory.clear();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, String para) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (para != null) {
            intent.putExtra("para", para);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in as the data file's agent through the login screen, by password. */
    static void login() {
        login(false);
    }

    /** The same, with "记住密码" ticked when saved, so that the next start logs in by itself. */
    static LoginActivity login(boolean saved) {
        LoginActivity login = start(LoginActivity.class, null);
        login.wayButton.performClick();
        login.accountEdit.setText("13800000001");
        login.passwordEdit.setText("123456");
        if (saved) {
            login.saveInfoBox.setChecked(true);
        }
        login.loginButton.performClick();
        waitFor(() -> !ApiClient.offline);
        return login;
    }

    /** Waits for an alert with the given message and returns it. */
    static AlertDialog waitForAlert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button of a dialog and lets it act. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request straight to the stand-in, for the state a test starts from. */
    static JSONObject call(String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.baseUrl + "/api").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A finger pulling the list up by 300 pixels, once it shows its last row. */
    static void pullUp(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
