/*
 * Tests login in the two server modes chosen by the "model" preference. A prismart login goes
 * straight to Home, with the store name, store code, screen count and a server session in place.
 * An allstar login picks a store from a dialog list and saves a token. The refusals test runs the
 * same empty-field and wrong-password steps in each mode in turn.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Name and password, session, store, profile, Home; both server modes; refusals. */
public class EslLoginTest extends EslScreenTest {

    @Test
    public void prismartLoginOpensHomeWithTheStoreAndProfile() {
        Home_Acty home = login("prismart", "demo", "demo123");
        assertEquals("Market Centre", text(home, R.id.tv_storeName));
        assertEquals("C001", PreferenceUtils.getPrefString(app, "customerStoreCode", ""));
        assertEquals("3", app.UiJson.optString("ScreenNumber"));
        // The saved "data" preference must be a key of the server's sessions, which ties the app
        // to the session its login opened.
        assertTrue(server.store().sessions.containsKey(PreferenceUtils.getPrefString(app, "data", "")));
    }

    @Test
    public void allstarLoginTakesATokenAndAStoreFromTheChooser() {
        PreferenceUtils.setPrefString(app, "model", "allstar");
        Login_Acty login = start(Login_Acty.class);
        type(login, R.id.ed_user, "adminuser");
        type(login, R.id.ed_pwd, "admin123");
        click(login, R.id.btn_login);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView stores = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.price_bind_lv);
        // Home is awaited only after the second store in the chooser has been clicked.
        shadowOf(stores).performItemClick(1);
        waitForStart(login, Home_Acty.class);
        assertEquals("Market Centre", PreferenceUtils.getPrefString(app, "storename", ""));
        assertTrue(!PreferenceUtils.getPrefString(app, "token", "").isEmpty());
        // Equal only if the recorded profile request's path is exactly pda/profile.
        assertEquals("proxy/prismart/pda/profile", "proxy/prismart/" + server.last("pda/profile").path);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        for (String model : new String[]{"prismart", "allstar"}) {
            PreferenceUtils.setPrefString(app, "model", model);
            Login_Acty login = start(Login_Acty.class);
            click(login, R.id.btn_login);
            assertEquals(string(R.string.username_not_empty), waitForToast());
            type(login, R.id.ed_user, "demo");
            click(login, R.id.btn_login);
            assertEquals(string(R.string.pwd_not_empty), waitForToast());
            type(login, R.id.ed_pwd, "wrong");
            click(login, R.id.btn_login);
            waitFor(() -> string(R.string.user_or_pwd_err).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // A refused password must not go on to the store-list request; last returns null when
            // no such request was recorded.
            assertNull(server.last("ogi2/hsswcgi_client_getaccessstores/ver.1.0"));
        }
    }
}
