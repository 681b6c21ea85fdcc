/*
 * Checks the single bind screen. A goods code sent with Enter in ed_sku either shows one goods
 * name, opens a chooser for several, or is refused when unknown. The label id is then typed,
 * scanned or touched by NFC. Each bind lands in the store's bindings map under the label id with
 * the sku at index 0. findGoods() starts a fresh screen and enters the code without waiting, so
 * callers wait for the name or a toast.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mobile.R;
import com.mobile.stubs.nfc.NfcLabel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Goods found by code (one, several, none), the label typed, scanned or read by NFC, the bind sent. */
public class EslBindTest extends EslScreenTest {

    private Bind_Acty findGoods(String code) {
        Bind_Acty bind = start(Bind_Acty.class);
        type(bind, R.id.ed_sku, code);
        enter(bind.findViewById(R.id.ed_sku));
        return bind;
    }

    @Test
    public void goodsByBarcodeAndATypedLabelAreBound() {
        login();
        // The EAN 4006381333931 finds goods 1001.
        Bind_Acty bind = findGoods("4006381333931");
        waitFor(() -> text(bind, R.id.tv_goodsname).equals("Whole milk 1L"));
        type(bind, R.id.eslid_ed, "0A-1B-2C-40");
        click(bind, R.id.btn_submit);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        assertEquals("1001", server.store().bindings.get("0A-1B-2C-40").get(0));
    }

    @Test
    public void allstarModeFindsGoodsInTheArticleIndex() {
        // The allstar mode uses its own login, and its lookup goes to the article indexes path,
        // which holds C001 and S001.
        login("allstar", "demo", "demo123");
        Bind_Acty bind = findGoods("2000000020013");
        waitFor(() -> text(bind, R.id.tv_goodsname).equals("Rye bread 500g"));
        assertEquals("allstar/v2/pda/article/C001/S001/indexes", server.last("allstar/v2/pda/article").path);
        type(bind, R.id.eslid_ed, "0A-1B-2C-3D");
        click(bind, R.id.btn_submit);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // Barcode 2000000020013 found goods 2001, which is now bound to the label.
        assertEquals("2001", server.store().bindings.get("0A-1B-2C-3D").get(0));
    }

    @Test
    public void severalGoodsOpenAChooserAndTheLabelComesByScanOrNfc() {
        login();
        Bind_Acty bind = findGoods("4001234599998");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView choice = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.price_bind_lv);
        // Two goods match the code, and item 1 of the chooser is 1005.
        assertEquals(2, choice.getAdapter().getCount());
        shadowOf(choice).performItemClick(1);
        idle(200);
        assertEquals("Apple juice 1L cloudy", text(bind, R.id.tv_goodsname));
        click(bind, R.id.elsid_sys_btn);
        // A scan only fills eslid_ed; nothing is bound until submit or NFC.
        scan(bind, "0A-1B-2C-3D");
        assertEquals("0A-1B-2C-3D", text(bind, R.id.eslid_ed));
        // The NFC touch binds its label to the chosen goods with no submit click.
        deliver(bind, NfcLabel.get("0A-1B-2C-40").touch());
        waitFor(() -> server.store().bindings.containsKey("0A-1B-2C-40"));
        assertEquals("1005", server.store().bindings.get("0A-1B-2C-40").get(0));
    }

    @Test
    public void unknownGoodsAndABadLabelIdAreRefused() {
        login();
        Bind_Acty bind = findGoods("999");
        // Unknown code 999 is refused with shopwep_1005.
        assertEquals(string(R.string.shopwep_1005), waitForToast());
        type(bind, R.id.ed_sku, "1001");
        enter(bind.findViewById(R.id.ed_sku));
        waitFor(() -> text(bind, R.id.tv_goodsname).equals("Whole milk 1L"));
        // A malformed id is refused on the device with please_input_rule_eslid.
        type(bind, R.id.eslid_ed, "0A-1B-2C");
        click(bind, R.id.btn_submit);
        assertEquals(string(R.string.please_input_rule_eslid), waitForToast());
        // This id is well formed but the server refuses it, so shopwep_1006 shows and no binding
        // is stored.
        type(bind, R.id.eslid_ed, "FF-FF-FF-FF");
        click(bind, R.id.btn_submit);
        waitFor(() -> string(R.string.shopwep_1006).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().bindings.get("FF-FF-FF-FF"));
    }
}
