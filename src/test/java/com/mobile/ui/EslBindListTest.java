/*
 * Checks the list bind screen. Goods code and label id pairs are collected into a pending list,
 * the whole list is uploaded at once, and pairs the server refuses stay listed with their error.
 * open() sets two preferences and then starts the screen. add() enters the goods code, waits for
 * its name, then enters the label the way a scanner does. The pending list is checked to survive a
 * new screen instance and to carry the shelf extra.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Labels listed against goods, the list bound and uploaded, the failed ones kept and marked. */
public class EslBindListTest extends EslScreenTest {

    private Bind_list_Acty open() {
        login();
        // Log in first, then set these preferences before start().
        PreferenceUtils.setPrefString(app, "ShopWeb+Python", "ShopWeb"); // the server type and shelf field the setup wizard sets
        PreferenceUtils.setPrefBoolean(app, "is_show_hj", true);
        return start(Bind_list_Acty.class);
    }

    /** The goods code and then the label, each ended by Enter as the scanner's keyboard does. */
    private void add(Bind_list_Acty bind, String goods, String name, String label) {
        type(bind, R.id.right_edi2, goods);
        enter(bind.findViewById(R.id.right_edi2));
        // Waiting for the goods name makes the label join the list against the goods just found.
        waitFor(() -> text(bind, R.id.right_tv3).equals(name));
        type(bind, R.id.right_edi4, label);
        enter(bind.findViewById(R.id.right_edi4));
        // No view change is awaited for the label, so a fixed pause lets the entry reach the list.
        idle(500);
    }

    @Test
    public void aListIsBoundAndTheFailedLabelStaysMarked() {
        Bind_list_Acty bind = open();
        // The barcode and sku 1001 name the same goods, and FF-FF-FF-FF is an id the server
        // refuses.
        add(bind, "4006381333931", "Whole milk 1L", "0A-1B-2C-3D");
        add(bind, "1001", "Whole milk 1L", "0A-1B-2C-40");
        add(bind, "1001", "Whole milk 1L", "FF-FF-FF-FF");
        assertTrue(text(bind, R.id.tv).startsWith(string(R.string.lbx) + 3));
        click(bind, R.id.ac_pricebin_uploading_btn);
        // Goods 1001's level1CategoryCode turning to "1" is the sign that the upload reached the
        // server.
        waitFor(() -> "1".equals(server.store().goods.get("1001").optString("level1CategoryCode")));
        assertEquals("1001", server.store().bindings.get("0A-1B-2C-3D").get(0));
        assertEquals("1001", server.store().bindings.get("0A-1B-2C-40").get(0));
        assertNull(server.store().bindings.get("FF-FF-FF-FF"));
        // Two labels bound and one refused give succeed 2 and fail 1.
        assertTrue(text(bind, R.id.tv).endsWith(string(R.string.succeed) + 2 + string(R.string.fail) + 1));
        // right_tv shows the pending list, where only the failed label remains, marked with
        // shopwep_1006.
        click(bind, R.id.right_tv);
        idle(400);
        String rows = texts(bind.findViewById(R.id.price_bind_lv));
        assertTrue(rows, rows.contains("FF-FF-FF-FF") && rows.contains(string(R.string.shopwep_1006)));
        assertFalse(rows.contains("0A-1B-2C-3D"));
    }

    @Test
    public void severalGoodsAreChosenFromAndWrongOrRepeatedLabelsRefused() {
        Bind_list_Acty bind = open();
        // This code matches two goods, so a chooser dialog opens, and its item 1 is 1005.
        type(bind, R.id.right_edi2, "4001234599998");
        enter(bind.findViewById(R.id.right_edi2));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView choice = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.price_bind_lv);
        assertTrue(texts(choice.getAdapter().getView(1, null, choice)).contains("1005"));
        shadowOf(choice).performItemClick(1);
        idle(300);
        assertEquals("Apple juice 1L cloudy", text(bind, R.id.right_tv3));
        // A label id this short is refused with please_input_priceid2 and not listed.
        type(bind, R.id.right_edi4, "0A-1B-2C");
        enter(bind.findViewById(R.id.right_edi4));
        assertEquals(string(R.string.please_input_priceid2), waitForToast());
        // The checkbox enables the extra field, where the shelf A-07 is typed for the next entry.
        click(bind, R.id.bind_extra_checkbox);
        type(bind, R.id.right_edi5, "A-07");
        add(bind, "1005", "Apple juice 1L cloudy", "0A-1B-2C-3D");
        // Clearing the toasts makes the next waitForToast see only the message caused by the
        // duplicate.
        ShadowToast.reset();
        // The same label in lower case is refused as already listed, so ids are compared without
        // case.
        add(bind, "1005", "Apple juice 1L cloudy", "0a-1b-2c-3d");
        assertEquals(string(R.string.list_isexists), waitForToast());
        // the pending list outlives the screen
        bind.finish();
        Bind_list_Acty again = start(Bind_list_Acty.class);
        click(again, R.id.right_tv);
        idle(400);
        assertTrue(texts(again.findViewById(R.id.price_bind_lv)).contains("Apple juice 1L cloudy"));
        // and is sent with its shelf and its vertical flag
        click(again, R.id.ac_pricebin_uploading_btn);
        waitFor(() -> server.store().bindings.containsKey("0A-1B-2C-3D"));
        // The bind request carries the shelf typed earlier and a vertical value of 1 in its extra
        // object.
        assertTrue(server.last("bind").body.contains("\"extra\":{\"esl_shelfid\":\"A-07\",\"vertical\":1}"));
    }
}
