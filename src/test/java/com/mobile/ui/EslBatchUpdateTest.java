/*
 * Drives the batch update screen, where each row of all_sku_ll takes a goods code and shows the
 * found price. The red radio raises all found prices and the blue one lowers them when submitted.
 * find() fills one row and waits for its price, so each lookup has finished before the next row or
 * the submit.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;

/** The prices of the goods found are raised (red) or lowered together, as the server then shows. */
public class EslBatchUpdateTest extends EslScreenTest {

    /**
     * Types code into the sku field of the given row and sends Enter. It then waits until that
     * row's price1 text equals price, so the row must already exist.
     */
    private void find(Batch_Update_Acty batch, int row, String code, String price) {
        View view = ((LinearLayout) batch.findViewById(R.id.all_sku_ll)).getChildAt(row);
        ((EditText) view.findViewById(R.id.sku_edit)).setText(code);
        enter(view.findViewById(R.id.sku_edit));
        waitFor(() -> ((TextView) view.findViewById(R.id.tv_price1)).getText().toString().equals(price));
    }

    @Test
    public void pricesOfTheRowsAreUpdated() {
        login();
        Batch_Update_Acty batch = start(Batch_Update_Acty.class);
        // Submitting before any goods is found is refused with a prompt toast.
        click(batch, R.id.submit_screen_btn);
        assertEquals(string(R.string.input_goods_or_enter_number), waitForToast());
        find(batch, 0, "1001", "1.19");
        // The barcode finds goods 1002, as the store check on 1002 shows.
        find(batch, 1, "4008400401621", "2.49");
        click(batch, R.id.radio_redBtn);
        click(batch, R.id.submit_screen_btn);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // Red raised each price by 0.10: 1.19 became 1.29 and 2.49 became 2.59.
        assertEquals("1.29", server.store().goods.get("1001").optString("price1"));
        assertEquals("2.59", server.store().goods.get("1002").optString("price1"));
        click(batch, R.id.radio_blueBtn);
        // Row 0 is looked up again to show the raised 1.29, and blue then lowers it back to 1.19.
        find(batch, 0, "1001", "1.29");
        click(batch, R.id.submit_screen_btn);
        waitFor(() -> server.store().goods.get("1001").optString("price1").equals("1.19"));
    }

    @Test
    public void aUpcECodeFindsItsGoodsWhenTheCheckDigitOptionIsOn() throws Exception {
        server.store().goods.put("5100", new JSONObject().put("sku", "5100").put("itemName", "Rice 1kg")
                .put("ean", "01234400006").put("price1", "3.10"));
        login();
        // With check_digit set, the eight-digit code 01234467 finds goods 5100, whose ean is
        // stored with eleven digits.
        PreferenceUtils.setPrefBoolean(app, "check_digit", true);
        Batch_Update_Acty batch = start(Batch_Update_Acty.class);
        find(batch, 0, "01234467", "3.10");
    }
}
