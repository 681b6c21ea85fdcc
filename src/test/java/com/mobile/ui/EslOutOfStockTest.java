/*
 * Tests the out-of-stock list and the single-goods flag screen against the server's fixtures.
 * Scanning a barcode or a label id on the list screen sets the goods' rsrvTxt7 to 3 and its
 * label's defaultPageId to 2. After a row is lit, its done button sets them back to 1 and 0. The
 * flag screen needs a lookup before submitting, and its radio choice sets rsrvInt3 to 1 or 0.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods marked out of stock, listed with their labels, lit and marked done; the flag set by code. */
public class EslOutOfStockTest extends EslScreenTest {

    @Test
    public void goodsScannedOutOfStockAreListedLitAndMarkedDone() throws Exception {
        login();
        OosListManage_Acty screen = start(OosListManage_Acty.class);
        ListView rows = screen.findViewById(R.id.movement_listview);
        // The list starts empty, shown by the no-data toast.
        waitFor(() -> string(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.esl_edittext, "4008400401621");
        enter(screen.findViewById(R.id.esl_edittext));
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("3", server.store().goods.get("1002").getString("rsrvTxt7"));
        assertEquals("2", server.store().labels.get("0A-1B-2C-3E").getString("defaultPageId"));
        // The first 17 characters are code, newline, name and newline: 5 for "1002\n" plus 12 for
        // "Butter 250g\n".
        assertEquals("1002\nButter 250g\n", texts(rows.getAdapter().getView(0, null, rows)).substring(0, 17));

        shadowOf(rows).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> string(R.string.light_succuee).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject lit = server.store().ledRequests.get(server.store().ledRequests.size() - 1);
        assertEquals("0A-1B-2C-3E", lit.getString("eslId"));

        // Done on the only row removes it and restores both the goods and the label values.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_oos_done).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals("1", server.store().goods.get("1002").getString("rsrvTxt7"));
        assertEquals("0", server.store().labels.get("0A-1B-2C-3E").getString("defaultPageId"));
    }

    @Test
    public void aLabelIdMarksItsGoodsOutOfStock() throws Exception {
        login();
        OosListManage_Acty screen = start(OosListManage_Acty.class);
        ListView rows = screen.findViewById(R.id.movement_listview);
        type(screen, R.id.esl_edittext, "0A-1B-2C-3F");
        enter(screen.findViewById(R.id.esl_edittext));
        // A label id marks every goods bound to that label; here there are two, 1003 and 2001.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("3 3 2", server.store().goods.get("1003").getString("rsrvTxt7") + " "
                + server.store().goods.get("2001").getString("rsrvTxt7") + " " + server.store().labels.get("0A-1B-2C-3F").getString("defaultPageId"));
    }

    @Test
    public void theOutOfStockFlagIsSetForGoodsFoundByCode() throws Exception {
        login();
        Oos_Acty screen = start(Oos_Acty.class);
        click(screen, R.id.submit_btn);
        assertEquals(string(R.string.please_input_goodsnumber), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.ed_sku, "2001");
        // Typing a code without pressing enter is not enough: submit asks for a lookup and sends
        // no update.
        click(screen, R.id.submit_btn);
        assertEquals(string(R.string.enter_query_goods), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("setGoodsListUpdate"));
        type(screen, R.id.ed_sku, "2001");
        enter(screen.findViewById(R.id.ed_sku));
        waitFor(() -> "Rye bread 500g".equals(text(screen, R.id.name_tv)));
        click(screen, R.id.submit_btn);
        waitFor(() -> string(R.string.update_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.store().goods.get("2001").getString("rsrvInt3"));
        // The goods are looked up again before the flag is changed a second time.
        type(screen, R.id.ed_sku, "2001");
        enter(screen.findViewById(R.id.ed_sku));
        waitFor(() -> "Rye bread 500g".equals(text(screen, R.id.name_tv)));
        // Checking radio_right before submitting sets the flag back to 0.
        click(screen, R.id.radio_right);
        click(screen, R.id.submit_btn);
        waitFor(() -> "0".equals(server.store().goods.get("2001").optString("rsrvInt3")));
    }
}
