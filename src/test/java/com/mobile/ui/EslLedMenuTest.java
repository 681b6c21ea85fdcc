/*
 * Exercises the out-of-stock rule light and pick to light, both reached from the LED menu. Each
 * test follows a menu button to its screen and submits there. It then waits for the success toast
 * and compares the server's recorded LED requests with the string lit() builds.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;

/** The LED menu; the rule light (out of stock) and pick to light send their LED requests. */
public class EslLedMenuTest extends EslScreenTest {

    /**
     * Concatenates each recorded request's SKU, colour array, count and label-id array with no
     * separators, and puts one space between requests; trim drops the last space, and no requests
     * give an empty string.
     */
    private String lit() {
        StringBuilder out = new StringBuilder();
        for (JSONObject r : server.store().ledRequests) {
            out.append(r.optString("goodsSku")).append(r.optJSONArray("led_color")).append(r.optString("led_count")).append(r.optJSONArray("eslIds")).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void outOfStockRuleLightsTheLabelsOfTheGoodsBelowTheValue() {
        login();
        Led_Menu_Acty menu = start(Led_Menu_Acty.class);
        click(menu, R.id.btn_out_of_stock);
        Rule_Light_Acty rule = start(Rule_Light_Acty.class, waitForStart(menu, Rule_Light_Acty.class));
        type(rule, R.id.ed_sku, "2");
        click(rule, R.id.radio_redBtn);
        click(rule, R.id.btn_submit);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // Two goods fall below the value 2, so two requests are recorded in server order, each red
        // with count 500 on its own label.
        assertEquals("1002[\"RED\"]500[\"0A-1B-2C-3E\"] 2001[\"RED\"]500[\"0A-1B-2C-3F\"]", lit());
    }

    @Test
    public void pickToLightLightsTheGoodsFound() {
        login();
        Led_Menu_Acty menu = start(Led_Menu_Acty.class);
        click(menu, R.id.btn_pick);
        Pick_Acty pick = start(Pick_Acty.class, waitForStart(menu, Pick_Acty.class));
        View row = ((android.widget.LinearLayout) pick.findViewById(R.id.all_sku_ll)).getChildAt(0);
        ((EditText) row.findViewById(R.id.sku_edit)).setText("4005906003168");
        enter(row.findViewById(R.id.sku_edit));
        // Waits until the typed barcode has been looked up and the row shows its goods name before
        // a time is chosen and the screen submitted.
        waitFor(() -> ((TextView) row.findViewById(R.id.sku_name_tv)).getText().toString().equals("Sparkling water 6x1.5L"));
        click(pick, R.id.time_3);
        click(pick, R.id.submit_screen_btn);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // Choosing time_3 is recorded as count 1500, against 500 in the rule test above.
        assertEquals("1003[\"GREEN\"]1500[\"0A-1B-2C-3F\"]", lit());
    }
}
