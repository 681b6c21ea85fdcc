/*
 * Opens ScreenBind_Acty from Bind_Acty, fills its three goods rows by position with the middle one
 * left empty, and submits them for one label. The stub server's binding map, keyed by row
 * position, must then hold only the filled rows.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;

import org.junit.Test;

/** From Bind, several goods put on one label by position. */
public class EslScreenBindTest extends EslScreenTest {

    @Test
    public void goodsOfEachRowGoToTheirPositionOnTheLabel() {
        login();
        Bind_Acty bind = start(Bind_Acty.class);
        click(bind, R.id.btn_screen);
        ScreenBind_Acty screen = start(ScreenBind_Acty.class, waitForStart(bind, ScreenBind_Acty.class));
        LinearLayout rows = screen.findViewById(R.id.all_sku_ll);
        assertEquals(3, rows.getChildCount());
        String[] codes = {"1001", "", "2001"};
        for (int i = 0; i < codes.length; i++) {
            View row = rows.getChildAt(i);
            // An empty code leaves row 1 unset, so position 1 must be missing from the binding
            // map.
            if (codes[i].isEmpty()) {
                continue;
            }
            ((EditText) row.findViewById(R.id.sku_edit)).setText(codes[i]);
            enter(row.findViewById(R.id.sku_edit));
            // Each lookup must fill the goods id before the next row is entered.
            waitFor(() -> !((TextView) row.findViewById(R.id.sku_goodsId_tv)).getText().toString().isEmpty());
        }
        type(screen, R.id.eslid_ed, "0A-1B-2C-3D");
        click(screen, R.id.submit_screen_btn);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        assertEquals("{0=1001, 2=2001}", server.store().bindings.get("0A-1B-2C-3D").toString());
    }
}
