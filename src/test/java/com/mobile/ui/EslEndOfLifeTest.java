/*
 * Checks the end-of-life screen, which lists goods and counts them in check_item_count. Lighting
 * all listed labels sends a LED request after the confirm dialog. Clicking a row opens a dialog
 * where a new goods is found by code and posted as bind items. The row's done button then binds
 * the new goods to the old labels and removes the row. Pressing done with no new goods chosen
 * shows nobind_notify and sends nothing.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** End-of-life goods listed, their labels lit, a new goods chosen and bound to those labels. */
public class EslEndOfLifeTest extends EslScreenTest {

    @Test
    public void aNewGoodsTakesOverTheLabelsOfTheEndOfLifeGoods() throws Exception {
        login();
        EndofLife_Acty screen = start(EndofLife_Acty.class);
        ListView rows = screen.findViewById(R.id.endoflife_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("1", text(screen, R.id.check_item_count));

        click(screen, R.id.endoflife_all_light);
        // Lighting waits for the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> string(R.string.light_succuee).equals(ShadowToast.getTextOfLatestToast()));
        // The latest LED request names the seeded goods' single label.
        JSONObject lit = server.store().ledRequests.get(server.store().ledRequests.size() - 1);
        assertEquals("[\"0A-1B-2C-3E\"]", lit.getJSONArray("eslIds").toString());

        shadowOf(rows).performItemClick(0);
        Dialog choose = ShadowDialog.getLatestDialog();
        EditText code = choose.findViewById(R.id.dialog_goods_code);
        code.setText("4006381333931");
        enter(code);
        // The dialog fills the goods name once the code is found, and submit is only pressed after
        // that.
        waitFor(() -> "Whole milk 1L".equals(((TextView) choose.findViewById(R.id.dialog_goods_name)).getText().toString()));
        choose.findViewById(R.id.dialog_goods_submit).performClick();
        waitFor(() -> server.last("article/postBindItems") != null);
        // The posted item carries 1001 as newGoodsSku.
        assertEquals("1001", new JSONObject(server.last("article/postBindItems").body).getJSONArray("items").getJSONObject(0).getString("newGoodsSku"));

        // getView rebuilds row 0 so its done button can be clicked.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_endoflife_done_new).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals("0", text(screen, R.id.check_item_count));
        // The label now holds 1001 at index 0 of its bindings.
        assertEquals("{0=1001}", server.store().bindings.get("0A-1B-2C-3E").toString());
    }

    @Test
    public void doneWithoutANewGoodsSendsNothing() {
        login();
        EndofLife_Acty screen = start(EndofLife_Acty.class);
        ListView rows = screen.findViewById(R.id.endoflife_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_endoflife_done_new).performClick();
        // The refusal is shown at click time, so the latest toast is read without waiting.
        assertEquals(string(R.string.nobind_notify), ShadowToast.getTextOfLatestToast());
        idle(300);
        // After a pause no bind request has been sent.
        assertEquals(null, server.last("bind"));
    }
}
