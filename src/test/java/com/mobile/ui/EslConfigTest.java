/*
 * Checks the settings screen: an empty server address is refused and the stored address is kept.
 * The server address, ESL host, allstar mode and unknown-article flag are then saved, and the
 * screen finishes with result code 888.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;

/** Server address, ESL host, mode and flags saved; an empty address refused. */
public class EslConfigTest extends EslScreenTest {

    @Test
    public void savesTheSettingsAndRefusesAnEmptyAddress() {
        PreferenceUtils.setPrefString(app, "user_name", "adminuser");
        Config_Acty config = start(Config_Acty.class);
        type(config, R.id.ed_ip, "");
        click(config, R.id.btn_save);
        assertEquals(string(R.string.please_input_rational_ip), waitForToast());
        // After the refusal the stored address is still the one set before.
        assertEquals(server.url(), PreferenceUtils.getPrefString(app, "shopweb_python_ip", ""));
        String address = server.url().replace("http://", "");
        // The address is typed without its scheme and without its last character, yet saved equal
        // to server.url(), so the screen restores both.
        type(config, R.id.ed_ip, address.substring(0, address.length() - 1));
        type(config, R.id.ed_eslworking_ip, server.url() + "esl/");
        click(config, R.id.radio_allstar);
        click(config, R.id.bind_unknow_ck);
        click(config, R.id.btn_save);
        assertEquals(server.url(), PreferenceUtils.getPrefString(app, "shopweb_python_ip", ""));
        assertEquals(server.url() + "esl/", PreferenceUtils.getPrefString(app, "ESLWORKING_IP", ""));
        assertEquals("allstar", PreferenceUtils.getPrefString(app, "model", ""));
        assertTrue(PreferenceUtils.getPrefBoolean(app, "bind_unknow_article", false));
        // 888 is the result code the screen finishes with after saving.
        assertEquals(888, shadowOf(config).getResultCode());
        assertTrue(config.isFinishing());
    }
}
