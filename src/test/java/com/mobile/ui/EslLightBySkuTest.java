/*
 * Covers two screens that light labels by goods. The pick-light screen refuses to submit with no
 * SKU row filled. The SKU search screen lights as soon as a code is entered. Both are checked
 * through the server's recorded LED requests, and lastLed() takes the newest of them.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The labels of goods lit in the colour and for the time chosen. */
public class EslLightBySkuTest extends EslScreenTest {

    /**
     * Throws if no LED request has been recorded yet, so callers wait for one first.
     */
    private JSONObject lastLed() {
        return server.store().ledRequests.get(server.store().ledRequests.size() - 1);
    }

    @Test
    public void pickLightLightsTheLabelsOfTheTypedSkus() throws Exception {
        login();
        PickLight_Acty screen = start(PickLight_Acty.class);
        // Submitting with no SKU typed only shows a toast, and no request reaches the server.
        click(screen, R.id.submit_screen_btn);
        assertEquals(string(R.string.input_goods_or_enter_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().ledRequests.size());
        click(screen, R.id.radio_blueBtn);
        LinearLayout rows = screen.findViewById(R.id.all_sku_ll);
        ((EditText) rows.getChildAt(0).findViewById(R.id.sku_edit)).setText("1002");
        click(screen, R.id.submit_screen_btn);
        waitFor(() -> server.store().ledRequests.size() == 1);
        assertEquals("1002 BLUE [\"0A-1B-2C-3E\"]", lastLed().getString("goodsSku") + " "
                + lastLed().getJSONArray("led_color").get(0) + " " + lastLed().getJSONArray("eslIds"));
    }

    @Test
    public void searchSkuLightsTheLabelsOfTheGoodsFound() throws Exception {
        login();
        Search_Sku_Acty screen = start(Search_Sku_Acty.class);
        click(screen, R.id.radio_redBtn);
        click(screen, R.id.time_3);
        type(screen, R.id.right_edi2, "2000000020013");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> server.store().ledRequests.size() == 1);
        // Unlike pick light, the search screen sends a single eslId rather than an array; red with
        // time_3 gives count 1500.
        assertEquals("0A-1B-2C-3F RED 1500", lastLed().getString("eslId") + " " + lastLed().getJSONArray("led_color").get(0)
                + " " + lastLed().getString("led_count"));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(string(R.string.light_succuee_red)));

        // Code 1001 ends in the 601 update-status toast, and no second LED request is recorded.
        type(screen, R.id.right_edi2, "1001");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> string(R.string.esl_update_status_601).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().ledRequests.size());
    }
}
