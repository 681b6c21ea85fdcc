/*
 * Drives the two page-switch screens against the stub ESL server after logging in. On
 * SkuSwitchPageActy a label id is typed and entered: a malformed or unknown id ends in a toast,
 * while a known one shows the page choices, and the chosen page is then submitted. On
 * SwitchPageActy the page is chosen first and the label then arrives as an NFC intent. Results are
 * read back from the server store and from the stub tag.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mobile.R;
import com.mobile.stubs.nfc.NfcLabel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A page switched by label id (a bad id refused), and a page switched by NFC. */
public class EslPageTest extends EslScreenTest {

    private void findLabel(SkuSwitchPageActy page, String id) {
        // Clears the latest toast so the next waitForToast waits for the answer to this entry
        // instead of returning the previous one.
        ShadowToast.reset();
        type(page, R.id.right_edi2, id);
        enter(page.findViewById(R.id.right_edi2));
    }

    @Test
    public void aPageIsSwitchedByLabelIdAndABadIdRefused() {
        login();
        SkuSwitchPageActy page = start(SkuSwitchPageActy.class);
        // Three groups instead of four, so the id is refused with the id-rule message.
        findLabel(page, "0A-1B-2C");
        assertEquals(string(R.string.please_input_rule_eslid), waitForToast());
        findLabel(page, "FF-FF-FF-FF");
        assertEquals(string(R.string.shopwep_1006), waitForToast());
        findLabel(page, "0A-1B-2C-3D");
        waitFor(() -> page.findViewById(R.id.all_ll).getVisibility() == View.VISIBLE);
        // The third box is expected to store defaultPageId "2" on the label; the second box,
        // below, is expected to send page_id "1".
        click(page, R.id.checkbox_btn3);
        click(page, R.id.btn_submit);
        waitFor(() -> "2".equals(server.store().labels.get("0A-1B-2C-3D").optString("defaultPageId")));
        assertEquals("Success", waitForToast());
        findLabel(page, "0A-1B-2C-40");
        waitFor(() -> page.findViewById(R.id.all_ll).getVisibility() == View.VISIBLE);
        click(page, R.id.checkbox_btn2);
        click(page, R.id.btn_submit);
        waitFor(() -> server.store().labelRequests.toString().contains("\"page_id\":\"1\""));
        assertTrue(server.store().labelRequests.toString().contains("0A-1B-2C-40"));
    }

    @Test
    public void aPageIsSwitchedByNfc() {
        login();
        SwitchPageActy page = start(SwitchPageActy.class);
        assertEquals(View.GONE, page.findViewById(R.id.checkbox_btn4).getVisibility());
        click(page, R.id.checkbox_btn3);
        // The touch intent reaches the already started screen through its controller, as a new
        // intent.
        deliver(page, NfcLabel.get("0A-1B-2C-3D").touch());
        waitFor(() -> "2".equals(server.store().labels.get("0A-1B-2C-3D").optString("defaultPageId")));
        NfcLabel label = NfcLabel.get("0A-1B-2C-3D");
        assertEquals(2, label.page);
        assertEquals(-1, label.pageSeconds);
        assertTrue(label.keepPage);
    }
}
