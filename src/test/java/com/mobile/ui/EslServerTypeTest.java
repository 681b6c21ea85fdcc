/*
 * Runs Bind_list_Acty under the Python and ShopWeb+Python server types, picked by the
 * "ShopWeb+Python" preference after login. open fixes a base station id; add enters a goods code,
 * waits until its name shows, then enters a label. The Python test uploads two labels, unbinds one
 * on SolveBind_Acty and lists the failed labels on ErrQuery_Acty. The other test checks that the
 * goods lookup reaches the server by GET and that the bind succeeds.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;

/** Batch bind, batch unbind and the failed labels in the server types the setup wizard offers besides ShopWeb: the labels over the base station's socket. */
public class EslServerTypeTest extends EslScreenTest {

    private Bind_list_Acty open(String type) {
        login();
        PreferenceUtils.setPrefString(app, "ShopWeb+Python", type);
        Bind_list_Acty bind = start(Bind_list_Acty.class);
        type(bind, R.id.right_edi1, "2B3C4D5E"); // the base station the labels hang on
        return bind;
    }

    private void add(Bind_list_Acty bind, String goods, String label) {
        type(bind, R.id.right_edi2, goods);
        enter(bind.findViewById(R.id.right_edi2));
        // Waiting for the goods name keeps the label from being entered before the lookup for
        // 4006381333931 has answered.
        waitFor(() -> text(bind, R.id.right_tv3).equals("Whole milk 1L"));
        type(bind, R.id.right_edi4, label);
        enter(bind.findViewById(R.id.right_edi4));
        idle(500);
    }

    @Test
    public void pythonFindsBindsUnbindsAndListsFailedLabelsOverTheBaseStation() throws Exception {
        Bind_list_Acty bind = open("Python");
        add(bind, "4006381333931", "0A-1B-2C-40");
        // The second label is expected to fail, so the status line must end with one success and
        // one failure.
        add(bind, "4006381333931", "FF-FF-FF-FF");
        click(bind, R.id.ac_pricebin_uploading_btn);
        waitFor(() -> text(bind, R.id.tv).endsWith(string(R.string.succeed) + 1 + string(R.string.fail) + 1));
        // Position 0 of the successful label holds sku 1001.
        assertEquals("1001", server.store().bindings.get("0A-1B-2C-40").get(0));

        SolveBind_Acty unbind = start(SolveBind_Acty.class);
        type(unbind, R.id.right_edi, "0A-1B-2C-40");
        enter(unbind.findViewById(R.id.right_edi));
        idle(600);
        click(unbind, R.id.ac_price_solve_uploading_btn);
        waitFor(() -> server.store().bindings.get("0A-1B-2C-40") == null);

        // Marks the label as failed directly in the store, so the error list shows it next to
        // 0A-1B-2C-3F, for a count of 2.
        server.store().labels.get("0A-1B-2C-40").put("gstatus", 1).put("error", "timeout");
        ErrQuery_Acty errors = start(ErrQuery_Acty.class);
        waitFor(() -> text(errors, R.id.tv).equals(string(R.string.lbx) + 2));
        String rows = texts(errors.findViewById(R.id.fm_pricr_err_gv));
        assertTrue(rows, rows.contains("0A-1B-2C-3F") && rows.contains("0A-1B-2C-40"));
        // The first and last index match only when the online-status text appears at most once
        // across both rows.
        assertEquals(rows, rows.indexOf(string(R.string.online_stutas)), rows.lastIndexOf(string(R.string.online_stutas)));
        ListView list = errors.findViewById(R.id.fm_pricr_err_gv); // a row scrolled off is reused for the other label
        // Each row is also built from the other row's view, as a list does when it recycles rows;
        // both ways must give the same texts, so no state may carry over.
        assertEquals(texts(list.getAdapter().getView(0, null, list)) + texts(list.getAdapter().getView(1, null, list)),
                texts(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list))
                        + texts(list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list)));
    }

    @Test
    public void shopWebPythonFindsGoodsOnTheServerAndBindsOverTheBaseStation() {
        Bind_list_Acty bind = open("ShopWeb+Python");
        add(bind, "4006381333931", "0A-1B-2C-40");
        assertEquals("GET", server.last("getGoodsByIdOrBarcode").method);
        click(bind, R.id.ac_pricebin_uploading_btn);
        waitFor(() -> server.store().bindings.containsKey("0A-1B-2C-40"));
        assertEquals("1001", server.store().bindings.get("0A-1B-2C-40").get(0));
        waitFor(() -> text(bind, R.id.tv).endsWith(string(R.string.succeed) + 1 + string(R.string.fail_0)));
    }
}
