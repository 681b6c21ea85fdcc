/*
 * Opens Setting_Acty from the login screen and from home, and checks which rows each one shows. It
 * also checks that the two options and a scanned server address land in preferences. From home,
 * logout is confirmed in a dialog and must reopen login and finish home.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;

/** Zero and check-digit options saved; server address from a scan; config, language, version; logout. */
public class EslSettingTest extends EslScreenTest {

    @Test
    public void optionsAndServerAddressFromTheLoginSettings() {
        Login_Acty login = start(Login_Acty.class);
        click(login, R.id.actionbar_right);
        Setting_Acty setting = start(Setting_Acty.class, waitForStart(login, Setting_Acty.class));
        assertEquals(View.GONE, setting.findViewById(R.id.ll_version).getVisibility());
        click(setting, R.id.subtract_zero_ck);
        click(setting, R.id.digit_ck);
        click(setting, R.id.ll_config);
        // getNextStartedActivity takes the intent off the started queue, so the next check sees
        // only the intent from its own click.
        assertEquals(Config_Acty.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.ll_language);
        assertEquals(Language_Acty.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        String address = server.url().replace("http://", "");
        // Cleared first, so the saved address can only come from the scan.
        PreferenceUtils.setPrefString(app, "shopweb_python_ip", "");
        click(setting, R.id.ll_qr);
        // The scanned code lacks the scheme and the last character of the address; the screen must
        // restore both for the saved value to equal server.url().
        scan(setting, address.substring(0, address.length() - 1));
        assertEquals(server.url(), PreferenceUtils.getPrefString(app, "shopweb_python_ip", ""));
        assertTrue(setting.isFinishing());
        // Preferences are read after pause, stop and destroy, so values written during teardown
        // are counted.
        close(setting);
        assertEquals(1, PreferenceUtils.getPrefInt(app, "zerotype", 0));
        assertTrue(PreferenceUtils.getPrefBoolean(app, "check_digit", false));
    }

    @Test
    public void versionAndLogoutFromTheHomeSettings() {
        Home_Acty home = login();
        click(home, R.id.actionbar_right);
        Setting_Acty setting = start(Setting_Acty.class, waitForStart(home, Setting_Acty.class));
        assertEquals(View.GONE, setting.findViewById(R.id.ll_config).getVisibility());
        click(setting, R.id.ll_version);
        assertEquals(Version_Acty.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.btn_out);
        press(dialog(), string(R.string.yes));
        Intent login = waitForStart(setting, Login_Acty.class);
        // The default of true would fail the check, so the extra must be present and set to false.
        assertFalse(login.getBooleanExtra("isLogin", true));
        assertTrue(home.isFinishing());
    }
}
