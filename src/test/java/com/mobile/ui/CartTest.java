/*
 * Drives the cart screen through editing a count, deleting a row and settling, then follows the
 * started intents into checkout and order detail. Items are added and results checked with direct
 * API calls made through call using ApiClient.sessionId, so each UI step can be compared with what
 * the server holds. Totals are read both from the screen text and from the settle intent's para
 * JSON. The last two tests cover a restart with a saved login and a cart opened with no login at
 * all.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.common.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The cart listed, a count edited, a row deleted, the rest settled into an order. */
public class CartTest extends ShopTestBase {

    @Test
    public void cartIsEditedAndSettledIntoAnOrder() throws Exception {
        login();
        call("apiName", "zd.cart.add", "sessionId", ApiClient.sessionId, "phoneId", "ph01", "num", "1");
        call("apiName", "zd.cart.add", "sessionId", ApiClient.sessionId, "phoneId", "ph09", "num", "2");
        CartActivity cart = start(CartActivity.class, null);
        waitFor(() -> cart.cartItems.size() == 2);
        // The total for 1 of ph01 plus 2 of ph09 is 4397.
        assertEquals("¥4397", cart.totalCostView.getText().toString());
        assertEquals(View.GONE, cart.loginButton.getVisibility());

        cart.editButton.performClick();
        // Waits until both rows are laid out, so their views can be reached.
        waitFor(() -> cart.listView.getChildCount() == 2);
        ((EditText) cart.listView.getChildAt(0).findViewById(R.id.cart_item_count_edit)).setText("2");
        // Pressing edit again leaves edit mode and commits the typed count.
        cart.editButton.performClick();
        // Raising the first row from 1 to 2 adds one unit, so 7396 − 4397 = 2999 is that row's
        // unit price. The new count is also saved on the server.
        waitFor(() -> "¥7396".equals(cart.totalCostView.getText().toString()));
        assertEquals(2, call("apiName", "zd.cart.list", "sessionId", ApiClient.sessionId)
                .getJSONArray("cartList").getJSONObject(0).getIntValue("selectNum"));

        cart.editButton.performClick();
        waitFor(() -> cart.listView.getChildCount() == 2);
        cart.listView.getChildAt(1).findViewById(R.id.cart_item_delete).performClick();
        // Delete asks for confirmation first, and the row is removed only after the positive
        // button is pressed.
        press(waitForAlert("您确定要删除此商品"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cart.cartItems.size() == 1);

        cart.settleButton.performClick();
        Intent settle = next(cart);
        JSONObject para = JSONObject.parseObject(settle.getStringExtra("para"));
        // With row 1 gone, the total is the first row alone: 2 × 2999 = 5998. oldAllMoney is 600
        // higher.
        assertEquals(5998, para.getIntValue("allmoney"));
        assertEquals(6598, para.getIntValue("oldAllMoney"));
        MyOrderCheckoutActivity checkout = Robolectric.buildActivity(MyOrderCheckoutActivity.class, settle).setup().get();
        // The coupon shown is the difference 6598 − 5998 = 600.
        assertEquals("600", checkout.couponText.getText().toString());
        checkout.submitButton.performClick();
        waitFor(checkout::isFinishing);
        String code = JSONObject.parseObject(next(checkout).getStringExtra("para")).getString("code");
        JSONObject order = call("apiName", "zd.order.detail.get", "sessionId", ApiClient.sessionId, "orderCode", code)
                .getJSONObject("orderInfo");
        // The order code from the intent finds the new order on the server, where its status text
        // and address ad1 are checked. Submitting the order also leaves the cart empty.
        assertEquals("待付款", order.getString("$status"));
        assertEquals("ad1", order.getString("addressId"));
        assertTrue(call("apiName", "zd.cart.list", "sessionId", ApiClient.sessionId).getJSONArray("cartList").isEmpty());
    }

    @Test
    public void afterASavedLoginStartACartIsSettledAndTheOrderOpensWithItsAccounts() throws Exception {
        // login(true) saves the login so the following start can reuse it.
        login(true);
        startShop(); // the next start: the client's state is gone, the saved login stays
        start(MySplashActivity.class, null);
        // The splash screen restores the session from the saved login, and offline turning false
        // marks that the session is back.
        waitFor(() -> !ApiClient.offline);
        call("apiName", "zd.cart.add", "sessionId", ApiClient.sessionId, "phoneId", "ph01", "num", "1");
        CartActivity cart = start(CartActivity.class, null);
        waitFor(() -> cart.cartItems.size() == 1);
        cart.settleButton.performClick();
        MyOrderCheckoutActivity checkout = Robolectric.buildActivity(MyOrderCheckoutActivity.class, next(cart)).setup().get();
        checkout.submitButton.performClick();
        waitFor(checkout::isFinishing);
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, next(checkout)).setup().get();
        // The pay method group is filled only after the order detail loads, hence the wait. Its
        // first button shows the masked card entry.
        waitFor(() -> detail.payMethodGroup != null);
        assertEquals("订单详情", detail.titleText.getText().toString());
        assertEquals("工商银行-6222 **** 0001", ((RadioButton) detail.payMethodGroup.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutALoginTheCartOffersTheLoginAndSettlesNothing() {
        CartActivity cart = start(CartActivity.class, null);
        // With no session, the cart shows this toast and keeps the login button visible.
        waitFor(() -> "请先登录!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, cart.loginButton.getVisibility());
        cart.settleButton.performClick();
        // Settling an empty cart only shows a toast and starts nothing, so the next started intent
        // is the login screen.
        assertEquals("购物车是空的!", ShadowToast.getTextOfLatestToast());
        cart.loginButton.performClick();
        assertEquals(LoginActivity.class.getName(), next(cart).getComponent().getClassName());
    }
}
