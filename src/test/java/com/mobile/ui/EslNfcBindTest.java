/*
 * Binds and unbinds labels through simulated NFC touches on NfcLabel instances, checking both the
 * server's goods data and what the label itself records. Touching with no barcode typed only shows
 * the input-SKU toast; a second touch after typing binds the label.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mobile.R;
import com.mobile.stubs.nfc.NfcLabel;

import org.junit.Test;

/** A barcode bound to a label by NFC; a label unbound by NFC, its goods' several-labels mark reset. */
public class EslNfcBindTest extends EslScreenTest {

    @Test
    public void aBarcodeIsBoundByNfc() throws Exception {
        login();
        // Another label is bound to 1001 first, so this bind leaves 1001 with several labels,
        // marked by level1CategoryCode 1.
        server.store().bind("0A-1B-2C-40", 0, "1001");
        BindActy bind = start(BindActy.class);
        deliver(bind, NfcLabel.get("0A-1B-2C-3D").touch());
        assertEquals(string(R.string.input_sku), waitForToast());
        type(bind, R.id.goodsCodes, "4006381333931");
        deliver(bind, NfcLabel.get("0A-1B-2C-3D").touch());
        waitFor(() -> "1".equals(server.store().goods.get("1001").optString("level1CategoryCode")));
        assertEquals(Long.valueOf(4006381333931L), NfcLabel.get("0A-1B-2C-3D").barcode);
        assertEquals(13, NfcLabel.get("0A-1B-2C-3D").digits);
    }

    @Test
    public void aLabelIsUnboundByNfc() throws Exception {
        login();
        server.store().bind("0A-1B-2C-3D", 0, "1002");
        server.store().goods.get("1002").put("level1CategoryCode", "1");
        // The label gets a barcode so the unbind can be seen clearing it to null.
        NfcLabel.get("0A-1B-2C-3E").barcode = 4008400401621L;
        UnBindActy unbind = start(UnBindActy.class);
        deliver(unbind, NfcLabel.get("0A-1B-2C-3E").touch());
        waitFor(() -> "0".equals(server.store().goods.get("1002").optString("level1CategoryCode")));
        assertNull(NfcLabel.get("0A-1B-2C-3E").barcode);
    }
}
