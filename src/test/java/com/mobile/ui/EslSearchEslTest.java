/*
 * Looks up a label on Search_ESL_Acty, checks its shown state and goods, and follows one goods
 * into Search_Product_Info_Acty with the intent the search screen fired. A malformed id must be
 * refused before any request is made, and an unknown one is refused by the server, leaving the
 * result panel hidden.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A label's state and its goods, and from there the goods' details. */
public class EslSearchEslTest extends EslScreenTest {

    @Test
    public void labelStatusAndItsGoodsLeadToTheGoodsDetails() {
        login();
        Search_ESL_Acty search = start(Search_ESL_Acty.class);
        // Typed in lower case; the screen is expected to show it in upper case.
        type(search, R.id.edit_esl, "0a-1b-2c-3f");
        enter(search.findViewById(R.id.edit_esl));
        waitFor(() -> search.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        assertEquals("0A-1B-2C-3F", text(search, R.id.eslid_tv));
        assertEquals(string(R.string.battery_status_verylow), text(search, R.id.battery_tv));
        assertEquals("Sparkling water 6x1.5L,Rye bread 500g,", text(search, R.id.bind_goods_tv));
        click(search, R.id.ll_sku);
        ListView goods = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridView);
        // Row 1 of the dialog's list is the second goods, sku 2001.
        shadowOf(goods).performItemClick(1);
        Intent details = waitForStart(search, Search_Product_Info_Acty.class);
        assertEquals("2001", details.getStringExtra("query_sku"));

        Search_Product_Info_Acty info = start(Search_Product_Info_Acty.class, details);
        waitFor(() -> texts(info.findViewById(R.id.ll_view)).contains("0A-1B-2C-3F"));
        String shown = texts(info.findViewById(R.id.ll_view));
        assertTrue(shown, shown.contains("Rye bread 500g") && shown.contains("2.20") && shown.contains("Non Food Specials"));
        // The two words sit in neighbouring views, since texts joins every text with a newline.
        assertTrue(shown, shown.contains("Regional\nOrganic"));
    }

    @Test
    public void aBadOrUnknownLabelIdIsRefused() {
        login();
        Search_ESL_Acty search = start(Search_ESL_Acty.class);
        type(search, R.id.edit_esl, "0A1B2C3");
        enter(search.findViewById(R.id.edit_esl));
        assertEquals(string(R.string.please_input_rule_eslid), waitForToast());
        // No getPr request on record shows that the malformed id never reached the server.
        assertEquals(null, server.last("getPr"));
        type(search, R.id.edit_esl, "FF-FF-FF-FF");
        enter(search.findViewById(R.id.edit_esl));
        // The earlier toast is still the latest one, so waitForToast would return at once; the
        // wait compares against the expected text instead.
        waitFor(() -> string(R.string.shopwep_1006).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.ll_view).getVisibility());
    }
}
