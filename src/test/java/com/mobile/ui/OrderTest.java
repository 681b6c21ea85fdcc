/*
 * Places orders through direct API calls to the fake shop server, then drives the order list and
 * order detail screens. order adds a product to the cart, takes the first cart line's id and turns
 * it into a pick order to address ad1, returning the order code. stored reads the server's copy of
 * an order, so status changes can be checked outside the UI. The first test pages the current
 * month's orders and pays one with an SMS code. The second refuses a wrong code on an order above
 * the balance, then cancels it.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;
import com.mobile.stubs.shop.ShopServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Orders of the last month and older, more pages, an order paid with an SMS code or cancelled. */
public class OrderTest extends ShopTestBase {

    /** An order of the given product made from the cart; its code. */
    static String order(String phoneId, int count) throws Exception {
        call("apiName", "zd.cart.add", "sessionId", ApiClient.sessionId, "phoneId", phoneId, "num", "" + count);
        // The order is built from the first cart line's _id, passed as cartId[].
        String cartId = call("apiName", "zd.cart.list", "sessionId", ApiClient.sessionId)
                .getJSONArray("cartList").getJSONObject(0).getString("_id");
        return call("apiName", "zd.order.pickOrder.fromCart.add", "sessionId", ApiClient.sessionId,
                "addressId", "ad1", "cartId[]", cartId).getString("code");
    }

    static JSONObject stored(String code) throws Exception {
        return call("apiName", "zd.order.detail.get", "sessionId", ApiClient.sessionId, "orderCode", code)
                .getJSONObject("orderInfo");
    }

    @Test
    public void ordersListByPeriodAndPageAndOneIsPaidWithAnSmsCode() throws Exception {
        login();
        // Sixteen orders give a first page of fifteen and leave one for the first pull-up.
        for (int i = 0; i < 16; i++) {
            order("ph10", 1);
        }
        // Refreshed just now, so onResume does not ask for page 1 a second time, whose reply
        // could come after page 2's and clear it.
        ApiClient.lastRefreshTime = System.currentTimeMillis();
        MyOrderListActivity list = start(MyOrderListActivity.class, null);
        waitFor(() -> list.inMonthOrders.size() == 15);
        pullUp(list.inMonthList);
        waitFor(() -> list.inMonthOrders.size() == 16);
        // A further pull-up finds nothing more: the refresh ends and the count stays at 16.
        pullUp(list.inMonthList);
        waitFor(() -> !list.inMonthList.isRefreshing());
        assertEquals(16, list.inMonthOrders.size());
        list.prevMonthButton.performClick();
        // The older-orders tab holds a single order, DD20200105001.
        waitFor(() -> list.beforeMonthOrders.size() == 1);
        assertEquals("DD20200105001", list.beforeMonthOrders.getJSONObject(0).getString("code"));

        list.inMonthList.getRefreshableView().performItemClick(null, 0, 0);
        Intent open = next(list);
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, open).setup().get();
        // The detail shows an order of 599 less a coupon of 100, giving 499 to pay.
        waitFor(() -> "100".equals(detail.couponValue.getText().toString()));
        assertEquals("599", detail.orderMoneyView.getText().toString());
        assertEquals("499", detail.actualMoney.getText().toString());

        detail.smsButton.performClick();
        waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.smsButton.isEnabled());
        // The code the fake server sent is keyed by the order's orderId.
        detail.smsCodeEdit.setText(ShopServer.lastSms(detail.orderInfo.getString("orderId")));
        detail.submitButton.performClick();
        press(waitForAlert("付款成功!"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        String code = JSONObject.parseObject(open.getStringExtra("para")).getString("code");
        assertEquals("已付款", stored(code).getString("$status"));
    }

    @Test
    public void aWrongCodeIsRefusedAndAnOrderAboveTheBalanceCanBeCancelled() throws Exception {
        login();
        // Four of ph07 come to 21152 (4 × 5288), which is above the balance, so submitting first
        // asks whether cash is ready.
        String code = order("ph07", 4);
        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, "{\"code\":\"" + code + "\"}");
        waitFor(() -> "21152".equals(detail.orderMoneyView.getText().toString()) && detail.actualMoney.length() > 0);
        detail.smsCodeEdit.setText("");
        detail.submitButton.performClick();
        // Positive goes on to pay; the empty code is refused and the order stays unpaid.
        press(waitForAlert("账户余额不足,是否准备好现款?"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待付款", stored(code).getString("$status"));

        detail.submitButton.performClick();
        // Negative cancels the order on the server and closes the screen.
        press(waitForAlert("账户余额不足,是否准备好现款?"), DialogInterface.BUTTON_NEGATIVE);
        waitFor(detail::isFinishing);
        assertEquals("已取消", stored(code).getString("$status"));
    }
}
