/*
 * Covers store operations that depend on the logged-in user. A supervisor switches all labels'
 * page, flags a promotion and changes a price through the price screen. An ordinary user sees
 * fewer operation buttons. Updates that meet goods removed from the server end in the 1005
 * message. The promotion screen finds goods by goods code or by label id.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The supervisor's store operations, a price and a promotion changed. */
public class EslOperationTest extends EslScreenTest {

    /**
     * The supervisor account in prismart mode is what unlocks the full operation list below.
     */
    private void loginSupervisor() {
        login("prismart", "supervisor", "super123");
    }

    @Test
    public void theSupervisorSwitchesAllLabelsMarksAPromotionAndChangesAPrice() throws Exception {
        loginSupervisor();
        OperationActy screen = start(OperationActy.class);
        click(screen, R.id.checkbox_btn2);
        waitFor(() -> string(R.string.shopwep_1001).equals(ShadowToast.getTextOfLatestToast()));
        // Switching all labels records four requests, and the last one is checked for type page
        // with page 1.
        assertEquals(4, server.store().labelRequests.size());
        assertEquals("page 1", server.store().labelRequests.get(3).getString("type") + " " + server.store().labelRequests.get(3).getString("page"));

        click(screen, R.id.checkbox_btn3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.promotion_layout).getVisibility());
        click(screen, R.id.radio_promo);
        type(screen, R.id.right_edi2, "2001");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> "1".equals(server.store().goods.get("2001").optString("promoFlag")));

        click(screen, R.id.change_price);
        PriceChangeActy price = start(PriceChangeActy.class, shadowOf(screen).getNextStartedActivity());
        type(price, R.id.right_edi2, "1004");
        enter(price.findViewById(R.id.right_edi2));
        // The current price 1.79 appears once the lookup of 1004 completes, and is then
        // overwritten with 1.59.
        waitFor(() -> "1.79".equals(text(price, R.id.price1_edit)));
        type(price, R.id.price1_edit, "1.59");
        click(price, R.id.origin_submit);
        waitFor(() -> "1.59".equals(server.store().goods.get("1004").optString("price1")));
        // After a successful save the goods details are hidden.
        assertEquals(View.GONE, price.findViewById(R.id.goods_information_layout).getVisibility());
    }

    @Test
    public void othersOnlyTurnLightsOffAndAFailedUpdateSaysWhy() throws Exception {
        login();
        OperationActy mine = start(OperationActy.class);
        // Logged in as an ordinary user, checkbox_btn1 is hidden and checkbox_btn5 is shown.
        assertEquals(View.GONE, mine.findViewById(R.id.checkbox_btn1).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.checkbox_btn5).getVisibility());

        loginSupervisor();
        OperationActy screen = start(OperationActy.class);
        click(screen, R.id.checkbox_btn3);
        type(screen, R.id.right_edi2, "4001234599998");
        enter(screen.findViewById(R.id.right_edi2));
        // This barcode leads to a chooser dialog listing goods, from which the second entry is
        // picked below.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Removing goods 1005 on the server before the pick makes the following update fail.
        server.store().goods.remove("1005");
        shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.price_bind_lv)).performItemClick(1);
        waitFor(() -> string(R.string.shopwep_1005).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPromotionIsSetForGoodsFoundByCodeOrByItsLabel() throws Exception {
        // Set before login so the lookup shows Percentage Off as the current promotion type.
        server.store().goods.get("1002").put("promoFlag", "3");
        login();
        PromoManagementActy screen = start(PromoManagementActy.class);
        // A label id is accepted in the code field and resolves to the goods bound to that label.
        type(screen, R.id.right_edi2, "0A-1B-2C-3E");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> "Butter 250g".equals(text(screen, R.id.goods_name)));
        assertEquals("Percentage Off", text(screen, R.id.prommo_type_show_view));
        assertEquals("2.79", text(screen, R.id.goods_price));
        click(screen, R.id.origin_submit);
        waitFor(() -> "1".equals(server.store().goods.get("1002").optString("promoFlag")));

        type(screen, R.id.right_edi2, "2000000020013");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> "Rye bread 500g".equals(text(screen, R.id.goods_name)));
        server.store().goods.remove("2001");
        click(screen, R.id.origin_submit);
        waitFor(() -> string(R.string.shopwep_1005).equals(ShadowToast.getTextOfLatestToast()));
        // The failed submit leaves the goods details visible, unlike a successful save.
        assertTrue(screen.findViewById(R.id.goods_information_layout).getVisibility() == View.VISIBLE);
    }
}
