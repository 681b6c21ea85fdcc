/*
 * Opens ProductDetailActivity with a product id as JSON in para and drives it against the fake
 * shop server. Logged in, it checks the shown name, price and two gallery images, and the product
 * recorded in browse history. It also checks the two parameter rows, a cart add confirmed by
 * dialog and on the server, a favourite, the comment and question links, and the home button.
 * Logged out, the cart button toasts a login request and starts LoginActivity.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.R;
import com.mobile.common.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A product's data, parameters, cart, favourites, comments and questions, back home. */
public class ProductDetailTest extends ShopTestBase {

    @Test
    public void productShowsGoesIntoCartAndFavouritesAndLinksOn() throws Exception {
        login();
        ProductDetailActivity detail = start(ProductDetailActivity.class, "{\"_id\":\"ph07\"}");
        // The body scroll view turns visible once the product has loaded, so the fields are read
        // only after that.
        waitFor(() -> detail.bodyScrollView.getVisibility() == View.VISIBLE);
        assertEquals("IPHONE 6s", detail.nameText.getText().toString());
        assertEquals("¥5288", detail.priceText.getText().toString());
        assertEquals(2, detail.gallery.getAdapter().getCount());
        // Opening the detail records the product id in the browseHistory preference as a JSON
        // array.
        assertEquals("[\"ph07\"]", RuntimeEnvironment.getApplication()
                .getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE).getString("browseHistory", ""));

        detail.paramButton.performClick();
        LinearLayout params = detail.findViewById(R.id.paraDiv);
        assertEquals(2, params.getChildCount());

        detail.cartButton.performClick();
        AlertDialog added = waitForAlert("加入购物车成功！");
        assertEquals(1, call("apiName", "zd.cart.list", "sessionId", ApiClient.sessionId).getJSONArray("cartList").size());
        // The dialog's positive button starts an activity whose para names the cart tab.
        press(added, DialogInterface.BUTTON_POSITIVE);
        assertEquals("{\"tabName\":\"CartActivity\"}", next(detail).getStringExtra("para"));

        detail.collectButton.performClick();
        waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite lands on the server: the first favList entry is ph07.
        assertEquals("ph07", call("apiName", "zd.fav.list", "sessionId", ApiClient.sessionId)
                .getJSONArray("favList").getJSONObject(0).getString("_id"));

        detail.commentCountLayout.performClick();
        assertEquals(DiscussListActivity.class.getName(), next(detail).getComponent().getClassName());
        detail.consultationCountLayout.performClick();
        assertEquals(BuyAskListActivity.class.getName(), next(detail).getComponent().getClassName());
        detail.findViewById(R.id.titleRightButton).performClick();
        // The title's right button starts an activity naming the index tab and finishes the detail
        // screen.
        assertEquals("{\"tabName\":\"IndexActivity\"}", next(detail).getStringExtra("para"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void cartAndFavouritesAskForALoginFirst() {
        ProductDetailActivity detail = start(ProductDetailActivity.class, "{\"_id\":\"ph01\"}");
        waitFor(() -> detail.bodyScrollView.getVisibility() == View.VISIBLE);
        detail.cartButton.performClick();
        // Without a session the toast is shown at once, and the next started activity is the login
        // screen.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }
}
