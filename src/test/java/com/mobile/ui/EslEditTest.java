/*
 * Checks the edit screen, which builds one row per profile field, each with a key_tv label and a
 * value_ed editor. A goods looked up by sku fills the rows and leaves sku read-only. Submit checks
 * the values before sending setGoodsListUpdate. field() finds the editor for a key and fails the
 * test when no row carries it.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;

import org.junit.Test;

/** The fields the profile names, filled from the goods, checked, and the update sent. */
public class EslEditTest extends EslScreenTest {

    /**
     * Scans the rows of ll_all for the one whose label equals key. The AssertionError names a key
     * the profile does not show.
     */
    private EditText field(Edit_Acty edit, String key) {
        LinearLayout rows = edit.findViewById(R.id.ll_all);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.key_tv)).getText().toString().equals(key)) {
                return row.findViewById(R.id.value_ed);
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void editedValuesAreCheckedAndSent() {
        login();
        Edit_Acty edit = start(Edit_Acty.class);
        // The profile gives six rows before any goods is loaded.
        assertEquals(6, ((LinearLayout) edit.findViewById(R.id.ll_all)).getChildCount());
        type(edit, R.id.ed_sku, "1001");
        enter(edit.findViewById(R.id.ed_sku));
        waitFor(() -> field(edit, "price1").getText().toString().equals("1.19"));
        assertFalse(field(edit, "sku").isEnabled());
        // A price with three decimals is refused with double_msg followed by 2, and nothing is
        // sent.
        field(edit, "price1").setText("1.499");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.double_msg) + "2", waitForToast());
        assertEquals(null, server.last("setGoodsListUpdate"));
        idle(2100);
        field(edit, "price1").setText("1.49");
        field(edit, "itemName").setText("Whole milk 1 L");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        assertEquals("1.49", server.store().goods.get("1001").optString("price1"));
        assertEquals("Whole milk 1 L", server.store().goods.get("1001").optString("itemName"));
        // The update names the goods by C001/S001/1001, with slashes escaped as \/ in the JSON
        // body.
        assertTrue(server.last("setGoodsListUpdate").body.contains("\"id\":\"C001\\/S001\\/1001\""));
    }

    @Test
    public void readOnlyFieldsStayOutOfTheUpdateAfterTheFieldsWereCleared() {
        login();
        Edit_Acty edit = start(Edit_Acty.class);
        type(edit, R.id.ed_sku, "1001");
        enter(edit.findViewById(R.id.ed_sku));
        waitFor(() -> field(edit, "price1").getText().toString().equals("1.19"));
        // Clearing and looking up the same goods again must still keep sku, a read-only field, out
        // of the update.
        click(edit, R.id.sku_clean_btn);
        idle(100);
        type(edit, R.id.ed_sku, "1001");
        enter(edit.findViewById(R.id.ed_sku));
        waitFor(() -> field(edit, "price1").getText().toString().equals("1.19"));
        field(edit, "price1").setText("1.39");
        click(edit, R.id.btn_submit);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // The body has no "sku" key after the fields were rebuilt.
        assertFalse(server.last("setGoodsListUpdate").body.contains("\"sku\""));
    }
}
