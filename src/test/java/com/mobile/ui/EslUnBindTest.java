/*
 * Unbinds labels through the single-label unbind screen, first by typing an id and then by
 * scanning one, and checks each result in the fake server's bindings map, where an emptied entry
 * means nothing stays on that label. A label read by NFC that carries two goods asks in a dialog
 * before unbinding, and only one binding is left afterwards.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.R;
import com.mobile.stubs.nfc.NfcLabel;

import org.junit.Test;

/** A label typed, scanned or read by NFC is unbound; of several goods the ones chosen. */
public class EslUnBindTest extends EslScreenTest {

    @Test
    public void typedAndScannedLabelsAreUnbound() {
        login();
        UnBind_Acty unbind = start(UnBind_Acty.class);
        type(unbind, R.id.right_edi, "0A-1B-2C-3E");
        click(unbind, R.id.submit_unbind_btn);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        assertTrue(server.store().bindings.get("0A-1B-2C-3E").isEmpty());
        // The label is bound again so the scan path has something to remove.
        server.store().bind("0A-1B-2C-3E", 0, "1004");
        click(unbind, R.id.btn_esl_sys);
        // The regex puts a dash after every pair of characters except the last, so 0A1B2C3E
        // becomes 0A-1B-2C-3E.
        scan(unbind, "0A1B2C3E".replaceAll("(..)(?!$)", "$1-"));
        waitFor(() -> server.store().bindings.get("0A-1B-2C-3E").isEmpty());
    }

    @Test
    public void ofSeveralGoodsOnlyTheChosenOneIsUnbound() {
        login();
        UnBind_Acty unbind = start(UnBind_Acty.class);
        deliver(unbind, NfcLabel.get("0A-1B-2C-3F").touch());
        waitFor(() -> dialog() != null && dialog().isShowing());
        // After yes, exactly one binding must remain on 3F, at key 1 with goods 2001.
        press(dialog(), string(R.string.yes));
        waitFor(() -> server.store().bindings.get("0A-1B-2C-3F").size() == 1);
        assertEquals("{1=2001}", server.store().bindings.get("0A-1B-2C-3F").toString());
    }
}
