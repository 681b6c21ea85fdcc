/*
 * Sends page switches and LED commands to simulated NFC labels and reads each outcome from the
 * latest sweet-alert dialog's content text. The label accepts a command only with the key held in
 * the "key" preference. In the last test that key is replaced, the command is refused and the LED
 * stays off.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.R;
import com.mobile.stubs.nfc.NfcLabel;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.sweetAlert.SweetAlertDialog;

import org.junit.Test;

/** A label held to the phone switches its page, or lights its LED, after the key handshake. */
public class EslNfcLabelTest extends EslScreenTest {

    /**
     * Casts the latest dialog, so it fails if a dialog of another type is the latest.
     */
    private String result() {
        return ((SweetAlertDialog) dialog()).getContentText();
    }

    @Test
    public void pageIsSwitchedForTheChosenTime() {
        SwitchPageActy2 switcher = start(SwitchPageActy2.class);
        click(switcher, R.id.checkbox_btn3);
        click(switcher, R.id.radio_count_btn2);
        NfcLabel label = NfcLabel.get("0A-1B-2C-3D");
        deliver(switcher, label.touch());
        assertEquals(string(R.string.send_success), result());
        assertEquals(2, label.page);
        assertEquals(600, label.pageSeconds);
        // The first three bytes of the first NDEF record's payload are skipped before the text is
        // compared.
        assertEquals("示例公司E31", new String(label.ndef.getRecords()[0].getPayload(), java.nio.charset.StandardCharsets.UTF_8).substring(3));
        click(switcher, R.id.checkbox_btn8);
        deliver(switcher, label.touch());
        // checkbox_btn8 selects a page this label does not have, so the command is refused and
        // page 2 stays in place.
        assertEquals(string(R.string.no_such_page), result());
        assertEquals(2, label.page);
    }

    @Test
    public void ledIsLitInTheColourAndCountChosenAndShut() {
        LightActy light = start(LightActy.class);
        click(light, R.id.radio_greenBtn);
        click(light, R.id.radio_Btn_2);
        NfcLabel label = NfcLabel.get("0A-1B-2C-40");
        deliver(light, label.touch());
        assertEquals(string(R.string.send_success), result());
        assertTrue(label.ledOn);
        // Green with radio_Btn_2 is recorded on the label as colour 4 and count 20.
        assertEquals(4, label.ledColor);
        assertEquals(20, label.ledCount);
        click(light, R.id.shutLight_radioBtn);
        deliver(light, label.touch());
        assertFalse(label.ledOn);
    }

    @Test
    public void aLabelWithAnotherKeyRefusesTheCommand() {
        PreferenceUtils.setPrefString(app, "key", "AAAAAAAAAAAAAAAAAAAAAA==");
        LightActy light = start(LightActy.class);
        NfcLabel label = NfcLabel.get("0A-1B-2C-40");
        deliver(light, label.touch());
        assertEquals(string(R.string.send_faile), result());
        assertFalse(label.ledOn);
    }
}
