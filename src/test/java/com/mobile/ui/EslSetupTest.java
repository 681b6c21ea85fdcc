/*
 * Walks Guide_Setting_Acty, a wizard made of fragment pages that share view ids, so tap and field
 * look an id up only on a page that is not hidden. The first test fills every page and saves,
 * checks the stored preferences, and then uses them. That use covers the login label in Chinese, a
 * base-station call answered by a local ServerSocket, and an unbind sent to the chosen server. The
 * second test covers SettingFragment_Acty's language and address. The third feeds bad input to
 * each page and checks that the wizard stays until the input is corrected.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The setup wizard walks its pages and saves them, and the app then works with those settings. */
public class EslSetupTest extends EslScreenTest {

    /**
     * Puts the language preference and the resources locale back to English, since the tests
     * choose the first language, which switches the app to Chinese strings.
     */
    @After
    public void english() {
        PreferenceUtils.setPrefString(app, "language", "en_us");
        app.getResources().getConfiguration().setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(app.getResources().getConfiguration(), null);
    }

    @Test
    public void wizardPagesAreSavedAndUsed() throws Exception {
        login();
        // Another address is stored first, so the address checked after saving can only come from
        // the wizard's field.
        PreferenceUtils.setPrefString(app, "shopweb_python_ip", "http://127.0.0.1:9/");
        Guide_Setting_Acty wizard = start(Guide_Setting_Acty.class);
        tap(wizard, R.id.RadioButton1);
        tap(wizard, R.id.bind_nfc);
        field(wizard, R.id.right_edi3).setText(server.url());
        tap(wizard, R.id.fm1_btn);
        press(dialog(), string(R.string.yes));
        assertEquals(string(R.string.system_environment), text(wizard, R.id.right_tv));
        tap(wizard, R.id.RadioButton3);
        tap(wizard, R.id.fm2_rightbtn);
        tap(wizard, R.id.RadioButton2);
        tap(wizard, R.id.fm4_rightbtn);
        tap(wizard, R.id.fm7_rightbtn);
        tap(wizard, R.id.mCheckSwithcButton);
        tap(wizard, R.id.fm8_rightbtn);
        // Port 0 binds a free port; this socket acts as the base station the wizard is pointed at.
        try (ServerSocket station = new ServerSocket(0)) {
            field(wizard, R.id.right_edi1).setText("127.0.0.1");
            field(wizard, R.id.right_edi2).setText(String.valueOf(station.getLocalPort()));
            tap(wizard, R.id.fm3_rightbtn);
            tap(wizard, R.id.fm5_rightbtn);
            tap(wizard, R.id.fm6_rightbtn);
            press(dialog(), string(R.string.save));
            idle(1200);
            assertTrue(wizard.isFinishing());
            assertEquals(99, shadowOf(wizard).getResultCode());
            // Joined in this order: language, server type, price tag type, bind type, the two show
            // flags, then the server address.
            assertEquals("cn ShopWeb 1 1 true false " + server.url(), String.join(" ", pref("language"), pref("ShopWeb+Python"),
                    pref("pricetag_type"), "" + PreferenceUtils.getPrefInt(app, "bind_type", 0),
                    "" + PreferenceUtils.getPrefBoolean(app, "is_show_hj", false),
                    "" + PreferenceUtils.getPrefBoolean(app, "is_show_bts", true), pref("shopweb_python_ip")));

            Login_Acty login = start(Login_Acty.class);
            // The login button now reads in Chinese, so the saved language has taken effect.
            assertEquals("登录", text(login, R.id.btn_login));
            login();
            ErrQuery_Acty errors = start(ErrQuery_Acty.class);
            click(errors, R.id.bts_err_tv);
            // Both timeouts make a missing or silent connection fail the test within 5 seconds
            // instead of hanging it.
            station.setSoTimeout(5000);
            try (Socket call = station.accept()) {
                call.setSoTimeout(5000);
                // The request is exactly 29 ASCII bytes: DATASTART, 25000, [], 0X0000 and DATAEND
                // are 9, 5, 2, 6 and 7 bytes long.
                byte[] frame = new byte[29];
                new DataInputStream(call.getInputStream()).readFully(frame);
                assertEquals("DATASTART25000[]0X0000DATAEND", new String(frame, "GB2312"));
                // Answers with an empty JSON array and a newline; the idle inside the try keeps
                // the socket open while the app reads the answer.
                call.getOutputStream().write("[]\n".getBytes("GB2312"));
                idle(500);
            }
        }
        SolveBind_Acty unbind = start(SolveBind_Acty.class);
        type(unbind, R.id.right_edi, "0A-1B-2C-3E");
        enter(unbind.findViewById(R.id.right_edi));
        idle(600);
        click(unbind, R.id.ac_price_solve_uploading_btn);
        waitFor(() -> server.last("unbind") != null);
        // The label id typed as 0A-1B-2C-3E goes to the server as 1B2C3E, without the first group
        // and without the dashes.
        assertEquals("[{\"eslId\":\"1B2C3E\"}]", server.last("unbind").body);
    }

    @Test
    public void languageAndServerAddressScreenSaves() {
        SettingFragment_Acty screen = start(SettingFragment_Acty.class);
        tap(screen, R.id.RadioButton1);
        tap(screen, R.id.fm1_btn);
        // An address without a scheme is refused and the screen stays open; the full URL is then
        // saved exactly as typed.
        field(screen, R.id.right_edi3).setText("server.example");
        tap(screen, R.id.fm3_rightbtn);
        assertFalse(screen.isFinishing());
        field(screen, R.id.right_edi3).setText("http://server.example/api/v2/");
        tap(screen, R.id.fm3_rightbtn);
        assertTrue(screen.isFinishing());
        assertEquals("cn http://server.example/api/v2/", pref("language") + " " + pref("shopweb_python_ip"));
        assertEquals("监控", app.getString(R.string.monitoring));
    }

    @Test
    public void badAddressesRulesAndPasswordsKeepTheWizardOnItsPage() {
        Guide_Setting_Acty wizard = start(Guide_Setting_Acty.class);
        tap(wizard, R.id.fm1_btn);
        press(dialog(), string(R.string.yes));
        tap(wizard, R.id.fm2_rightbtn);
        tap(wizard, R.id.fm4_rightbtn);
        tap(wizard, R.id.fm7_rightbtn);
        // The switch id exists on more than one page, so it is looked up inside the page that
        // holds sys_sku.
        page(wizard, R.id.sys_sku).findViewById(R.id.mCheckSwithcButton).performClick();
        // An empty entry between commas is refused with isshow_sku_msg2, and the page title stays
        // setting_conifg; the later full-width comma is accepted and saved as typed.
        field(wizard, R.id.sku_ed).setText("1,,3");
        tap(wizard, R.id.fm8_rightbtn);
        assertEquals(string(R.string.isshow_sku_msg2) + " " + string(R.string.setting_conifg), toast() + " " + text(wizard, R.id.right_tv));
        field(wizard, R.id.sku_ed).setText("1，3");
        tap(wizard, R.id.fm8_rightbtn);
        // 300 is above 255 in the first octet, so the IP is refused and the wizard stays on the
        // URL page.
        field(wizard, R.id.right_edi1).setText("300.1.1.1");
        tap(wizard, R.id.fm3_rightbtn);
        assertEquals(string(R.string.please_input_rational_ip) + " " + string(R.string.url_setting), toast() + " " + text(wizard, R.id.right_tv));
        field(wizard, R.id.right_edi1).setText("127.0.0.1");
        // 70000 is above the highest port number, 65535.
        field(wizard, R.id.right_edi2).setText("70000");
        tap(wizard, R.id.fm3_rightbtn);
        assertEquals(string(R.string.please_input_rational_port), toast());
        field(wizard, R.id.right_edi2).setText("9100");
        // An ftp address is refused like a bad IP.
        field(wizard, R.id.right_edi3).setText("ftp://server.example/");
        tap(wizard, R.id.fm3_rightbtn);
        assertEquals(string(R.string.please_input_rational_ip) + " " + string(R.string.url_setting), toast() + " " + text(wizard, R.id.right_tv));
        field(wizard, R.id.right_edi3).setText("http://server.example/");
        tap(wizard, R.id.fm3_rightbtn);
        tap(wizard, R.id.fm5_rightbtn);
        tap(wizard, R.id.mCheckSwithcButton);
        tap(wizard, R.id.fm6_rightbtn);
        EditText password = dialog().findViewById(R.id.right_edi);
        // Two characters are refused and the dialog stays open; the eight characters of abc12345
        // pass.
        password.setText("12");
        press(dialog(), string(R.string.yes));
        assertEquals(string(R.string.please_input_6_12_pwd), toast());
        assertTrue(dialog().isShowing());
        password.setText("abc12345");
        press(dialog(), string(R.string.yes));
        idle(1200);
        assertTrue(wizard.isFinishing());
        assertEquals("abc12345 1，3 9100", pref("administrators_pwd") + " " + pref("sku_guide") + " " + PreferenceUtils.getPrefInt(app, "socket_port", 0));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String pref(String key) {
        return PreferenceUtils.getPrefString(app, key, "");
    }

    /** The view of the page on show (the pages share their ids). */
    private static View page(androidx.fragment.app.FragmentActivity host, int id) {
        // The first fragment that is not hidden and holds the id wins; when there is none, the
        // AssertionError names the id instead of a null pointer failing later.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page shows " + id);
    }

    /**
     * The short idle lets any work the click posted to the main looper run before the next lookup.
     */
    private void tap(androidx.fragment.app.FragmentActivity host, int id) {
        page(host, id).performClick();
        idle(100);
    }

    private static EditText field(androidx.fragment.app.FragmentActivity host, int id) {
        return (EditText) page(host, id);
    }
}
