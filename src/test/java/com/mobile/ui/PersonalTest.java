/*
 * Drives PersonalActivity and the favourites and browse-history lists against the fake shop
 * server. The first test checks several things in turn: the login panel while logged out, the
 * agent's name after a login, a balance refreshed after an order is paid through direct API calls,
 * the screen each entry row starts, and the logged-out panel again after exit. The second test
 * adds favourites by API and history by writing the shared preferences. It then deletes one row
 * from each list and checks that the server list and the stored JSON array each shrink to one
 * entry.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import com.mobile.R;
import com.mobile.common.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The agent's data, refresh, the links, favourites and history with their deletes, logout. */
public class PersonalTest extends ShopTestBase {

    /**
     * Clicks the view with the given id and returns the class name of the activity the click
     * started.
     */
    private static String opened(PersonalActivity personal, int id) {
        personal.findViewById(id).performClick();
        return next(personal).getComponent().getClassName();
    }

    @Test
    public void personalDataRefreshLinksAndLogout() throws Exception {
        PersonalActivity personal = start(PersonalActivity.class, null);
        assertEquals(View.VISIBLE, personal.findViewById(R.id.login).getVisibility());
        login();
        // onResume is called by hand because the screen was started before the login and has to
        // show the new session.
        personal.onResume();
        assertEquals("张三", ((android.widget.TextView) personal.findViewById(R.id.username)).getText().toString());

        String code = OrderTest.order("ph10", 1);
        // Pays one ph10 order in two API calls: first request the check code for its orderId, then
        // pay from account ac1 with the code the fake server recorded.
        call("apiName", "zd.order.payCheckSms.send", "sessionId", ApiClient.sessionId, "pickOrderId",
                OrderTest.stored(code).getString("orderId"));
        call("apiName", "zd.order.with.checkCode.pay", "sessionId", ApiClient.sessionId, "acctCode", "ac1",
                "pickOrderId", OrderTest.stored(code).getString("orderId"), "cashCouponAll", "0",
                "smsCheckCode", com.mobile.stubs.shop.ShopServer.lastSms(OrderTest.stored(code).getString("orderId")));
        personal.titleRightButton.performClick();
        // The title's right button refreshes the agent data, and the shown balance must reach
        // 当前余额：19401.
        waitFor(() -> ((android.widget.TextView) personal.findViewById(R.id.balance)).getText().toString().equals("当前余额：19401"));

        assertEquals(MyOrderListActivity.class.getName(), opened(personal, R.id.my_all_order_list));
        assertEquals(FavListActivity.class.getName(), opened(personal, R.id.myfavlayout));
        assertEquals(FeedBackActivity.class.getName(), opened(personal, R.id.feedback));
        assertEquals(BrowseHistoryActivity.class.getName(), opened(personal, R.id.mybrowsehistorylayout));
        assertEquals(AboutActivity.class.getName(), opened(personal, R.id.aboutus));

        // Exit clears ApiClient.sessionId and swaps the personal panel back to the login panel.
        personal.findViewById(R.id.personal_exit).performClick();
        assertNull(ApiClient.sessionId);
        assertEquals(View.VISIBLE, personal.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.personal).getVisibility());
    }

    @Test
    public void favouritesAndHistoryListAndDelete() throws Exception {
        login();
        call("apiName", "zd.fav.add", "sessionId", ApiClient.sessionId, "phoneId", "ph02");
        call("apiName", "zd.fav.add", "sessionId", ApiClient.sessionId, "phoneId", "ph03");
        FavListActivity favs = start(FavListActivity.class, null);
        waitFor(() -> favs.favItems.size() == 2);
        // Rows are counted on the ListView too, since each delete button is reached through the
        // list's first child view.
        waitFor(() -> favs.listView.getChildCount() == 2);
        favs.listView.getChildAt(0).findViewById(R.id.fav_item_delete).performClick();
        waitFor(() -> favs.favItems.size() == 1);
        // The favourite delete reaches the server: its list now holds one entry.
        assertEquals(1, call("apiName", "zd.fav.list", "sessionId", ApiClient.sessionId).getJSONArray("favList").size());

        RuntimeEnvironment.getApplication().getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE).edit()
                .putString("browseHistory", "[\"ph04\",\"ph05\"]").commit();
        BrowseHistoryActivity history = start(BrowseHistoryActivity.class, null);
        waitFor(() -> history.historyItems.size() == 2);
        waitFor(() -> history.listView.getChildCount() == 2);
        history.listView.getChildAt(0).findViewById(R.id.history_item_delete).performClick();
        // The history delete needs no waiting: the list shrinks at once, and the browseHistory
        // preference is rewritten with one id.
        assertEquals(1, history.historyItems.size());
        assertEquals(1, com.alibaba.fastjson.JSONArray.parseArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE).getString("browseHistory", "")).size());
    }
}
