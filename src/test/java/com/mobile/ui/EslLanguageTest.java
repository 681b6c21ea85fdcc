/*
 * Checks that confirming a language choice stores it, finishes the Home screen opened by login,
 * and relaunches the login screen in that language.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;

/** A language picked is saved and the app comes back at login, in that language. */
public class EslLanguageTest extends EslScreenTest {

    @Test
    public void pickedLanguageRelaunchesLoginInIt() {
        // Home is kept so the test can check below that the language change finishes it.
        Home_Acty home = login();
        Language_Acty language = start(Language_Acty.class);
        click(language, R.id.RadioButton1);
        press(dialog(), string(R.string.yes));
        assertEquals("cn", PreferenceUtils.getPrefString(app, "language", ""));
        assertTrue(home.isFinishing());
        Login_Acty login = start(Login_Acty.class, waitForStart(language, Login_Acty.class));
        assertEquals("登录", text(login, R.id.btn_login));
    }
}
