/*
 * Stores a goods' place of origin from two screens. One picks the origin from an autocomplete
 * popup. The other picks it from a searchable dialog and refuses to submit without a choice. Each
 * test first looks the goods up by code and ends by reading placeOfOrigin from the server.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The place of origin of goods looked up by code, picked from the list and stored. */
public class EslOriginTest extends EslScreenTest {

    @Test
    public void theOriginPickedForGoodsIsStored() throws Exception {
        login();
        CountryOrigin_Acty screen = start(CountryOrigin_Acty.class);
        type(screen, R.id.ed_sku, "4006381333931");
        enter(screen.findViewById(R.id.ed_sku));
        waitFor(() -> "Whole milk 1L".equals(text(screen, R.id.tv_goodsname)));
        // After the lookup the typed barcode is replaced by the goods code 1001.
        assertEquals("1001", text(screen, R.id.ed_sku));
        click(screen, R.id.origin_img);
        // The origin list opens as a popup window, fetched here through the application's shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.custom_auto_complete_tv)).setText("GERM");
        // Gives the popup's filter time to narrow the list to names matching GERM before its first
        // item is clicked.
        idle(200);
        ListView names = popup.getContentView().findViewById(R.id.custom_auto_complete_listview);
        shadowOf(names).performItemClick(0);
        assertEquals("GERMANY", text(screen, R.id.origin_autotv));
        click(screen, R.id.btn_submit);
        waitFor(() -> string(R.string.shopwep_1001).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("GERMANY", server.store().goods.get("1001").getString("placeOfOrigin"));
    }

    @Test
    public void theOriginChosenInTheDialogIsStoredAndNoneIsRefused() throws Exception {
        login();
        OriginChangeActy screen = start(OriginChangeActy.class);
        type(screen, R.id.right_edi2, "1003");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> screen.findViewById(R.id.goods_information_layout).getVisibility() == View.VISIBLE);
        assertEquals("Sparkling water 6x1.5L", text(screen, R.id.goods_name));
        click(screen, R.id.origin_submit);
        // Submitting with no origin chosen only shows the error, and no goods update is sent.
        assertEquals(string(R.string.choice_origin_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("setGoodsListUpdate"));
        click(screen, R.id.goods_origin_name_layout);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_insert_edt_goods)).setText("itaL");
        shadowOf((ListView) dialog.findViewById(R.id.listview_name)).performItemClick(0);
        // The dialog search matches regardless of case: itaL finds ITALIË as its first item.
        assertEquals("ITALIË", text(screen, R.id.goods_origin_spinner));
        click(screen, R.id.origin_submit);
        // This screen confirms with the update-success message, where the first screen showed the
        // 1001 message.
        waitFor(() -> string(R.string.esl_update_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ITALIË", server.store().goods.get("1003").getString("placeOfOrigin"));
    }
}
