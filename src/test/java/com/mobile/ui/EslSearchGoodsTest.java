/*
 * Seeds the stub server with goods, then searches them by code or name from Search_Product_Acty
 * and by group from Search_Group_Acty. Result lists are expected to load 20 rows and to grow when
 * pulled up. A row opens Search_Product_Info_Acty, and a search with a single hit opens it
 * directly. addGoods writes entries straight into the server store before login, and pullUp feeds
 * a drag gesture to the pull-to-refresh layout.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mobile.R;
import com.mobile.bean.GoodsBean;

import org.json.JSONObject;
import org.junit.Test;

/** Goods searched by code and by group, page after page, and shown in detail. */
public class EslSearchGoodsTest extends EslScreenTest {

    private void addGoods(String sku, String name, String group) throws Exception {
        // Each entry has an empty ean, price 1.00 and the group id under rsrvTxt2, the field the
        // group search is expected to query.
        server.store().goods.put(sku, new JSONObject().put("sku", sku).put("itemName", name).put("ean", "")
                .put("price1", "1.00").put("rsrvTxt2", group));
    }

    /** Pulls a list up past its end, as a user asking for more. */
    private void pullUp(View layout) {
        // All three events share the down time t; the finger goes from y 500 to y 300, an upward
        // drag of 200 pixels.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void goodsFoundByNameComeInPagesAndOpenTheirDetails() throws Exception {
        // 23 "Tea no." goods plus Green tea give 24 matches for "tea": 20 on the first page and
        // the last 4 after the pull, with Green tea at index 23.
        for (int i = 0; i < 23; i++) {
            addGoods(String.valueOf(3000 + i), "Tea no. " + i, "5");
        }
        addGoods("3100", "Green tea", "5");
        login();
        Search_Acty menu = start(Search_Acty.class);
        click(menu, R.id.btn_product);
        Search_Product_Acty search = start(Search_Product_Acty.class, waitForStart(menu, Search_Product_Acty.class));
        type(search, R.id.ed_sku, "tea");
        enter(search.findViewById(R.id.ed_sku));
        Intent list = waitForStart(search, Goods_Acty.class);
        Goods_Acty goods = start(Goods_Acty.class, list);
        ListView rows = goods.findViewById(R.id.listview);
        assertEquals(20, rows.getAdapter().getCount());
        pullUp(goods.findViewById(R.id.pullTorefresLayout));
        waitFor(() -> rows.getAdapter().getCount() > 20);
        assertEquals(24, rows.getAdapter().getCount());
        assertEquals("Green tea", ((GoodsBean) rows.getAdapter().getItem(23)).getName());
        // Index 23 is Green tea, so its sku 3100 goes out as the "sku" extra.
        shadowOf(rows).performItemClick(23);
        Intent info = waitForStart(goods, Search_Product_Info_Acty.class);
        assertEquals("3100", info.getStringExtra("sku"));
    }

    @Test
    public void aGroupChosenByNameListsItsGoodsPageAfterPage() throws Exception {
        for (int i = 0; i < 22; i++) {
            addGoods(String.valueOf(4000 + i), "Coffee no. " + i, "5");
        }
        login();
        Search_Acty menu = start(Search_Acty.class);
        click(menu, R.id.btn_group);
        Search_Group_Acty groups = start(Search_Group_Acty.class, waitForStart(menu, Search_Group_Acty.class));
        // No Enter is pressed here; the idle lets the autocomplete filter the groups by the typed
        // text.
        type(groups, R.id.group_auto_complete_ed, "tea");
        idle(300);
        ListView names = groups.findViewById(R.id.listview);
        assertEquals(1, names.getAdapter().getCount());
        View row = names.getAdapter().getView(0, null, names);
        // The first text of the row comes from another view; the second holds the group name.
        assertEquals("Tea and coffee", texts(row).split("\n")[1]);
        row.performClick();
        Intent list = waitForStart(groups, Search_GroupList_Acty.class);
        assertEquals("5", list.getStringExtra("id"));
        Search_GroupList_Acty goods = start(Search_GroupList_Acty.class, list);
        ListView rows = goods.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 20);
        pullUp(goods.findViewById(R.id.pullTorefresLayout));
        waitFor(() -> rows.getAdapter().getCount() > 20);
        assertEquals(22, rows.getAdapter().getCount());
        // The request for the second page names the group field and starts at offset 20, right
        // after the first page.
        assertEquals("rsrvTxt2", server.last("goods/artcles").query("field"));
        assertEquals("20", server.last("goods/artcles").query("start"));
    }

    @Test
    public void oneGoodsOpensItsDetailsAndGoodsFoundUnderTwoRulesAreListedOnce() throws Exception {
        login();
        Search_Product_Acty search = start(Search_Product_Acty.class);
        // This barcode matches one goods only, so the details open at once with the bean extra.
        type(search, R.id.ed_sku, "2000000020013");
        enter(search.findViewById(R.id.ed_sku));
        Intent info = waitForStart(search, Search_Product_Info_Acty.class);
        assertEquals("2001", ((GoodsBean) info.getSerializableExtra("bean")).getSku());

        // This code matches two goods, so the list screen opens instead.
        type(search, R.id.ed_sku, "4001234599998");
        enter(search.findViewById(R.id.ed_sku));
        Goods_Acty goods = start(Goods_Acty.class, waitForStart(search, Goods_Acty.class));
        ListView rows = goods.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).startsWith("\n1005\nApple juice 1L cloudy\n"));

        type(goods, R.id.ed_sku, "APPLE JUICE");
        click(goods, R.id.goods_search_btn);
        // The text goes out in upper case as typed, with fuzzyPosition right; the count stays 2,
        // so goods matched under both rules are not listed twice.
        waitFor(() -> server.last("getGoodsWithFuzzyMatching").body.contains("\"APPLE JUICE\",\"fuzzyPosition\":\"right"));
        assertEquals(2, rows.getAdapter().getCount());
    }
}
