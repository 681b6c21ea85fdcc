/*
 * Checks three article list screens against goods records that each test changes in the test
 * server's store before login. One list is new articles, one is substitutes, and one is articles
 * bound longer than a chosen number of days. Each test opens its screen and waits for the list
 * adapter to reach the expected row count. It then reads the row texts, and in one case follows a
 * click to the screen it starts.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** New and substitute articles that no label shows yet, and articles shown too long. */
public class EslArticleListsTest extends EslScreenTest {

    /**
     * Tests put fields on this record before login() and start(), and the assertions rely on that
     * order.
     */
    private JSONObject goods(String sku) {
        return server.store().goods.get(sku);
    }

    @Test
    public void newArticlesAreThoseMarkedNewAndNeverBound() throws Exception {
        // Only 1004 is both marked new (rsrvTxt8 "1") and free of a lastBindTime. 1005 is unmarked
        // and 2001 is marked but already bound, so one row is expected.
        goods("1004").put("rsrvTxt8", "1").put("price2Description", "2024-05-01");
        goods("1005").put("rsrvTxt8", "0");
        goods("2001").put("rsrvTxt8", "1").put("lastBindTime", 1700000000000L);
        login();
        New_Article_Acty screen = start(New_Article_Acty.class);
        ListView rows = screen.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("1004") && row.contains("Apple juice 1L") && row.contains("2024-05-01"));
        // Clicking the article text starts the product info search with the row's sku as the
        // query_sku extra.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.article_tv).performClick();
        assertEquals("1004", waitForStart(screen, Search_Product_Info_Acty.class).getStringExtra("query_sku"));
    }

    @Test
    public void substituteArticlesAreThoseMarkedWithTheirSubstitute() throws Exception {
        // 1005 carries a substitute text, while 1003's "0" counts as no substitute, so a single
        // row shows 1005 with that text.
        goods("1005").put("rsrvTxt9", "for 1004");
        goods("1003").put("rsrvTxt9", "0");
        login();
        Substitute_Article_Acty screen = start(Substitute_Article_Acty.class);
        ListView rows = screen.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("1005") && row.contains("for 1004"));
    }

    @Test
    public void overdueArticlesAreThoseBoundLongerThanTheDaysChosen() throws Exception {
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
        long day = 86400000L;
        goods("1002").put("lastBindTime", System.currentTimeMillis() - 100 * day);
        goods("1003").put("lastBindTime", System.currentTimeMillis() - 10 * day);
        goods("1004").put("lastBindTime", System.currentTimeMillis() - 200 * day);
        login();
        Overdue_Acty screen = start(Overdue_Acty.class);
        ListView rows = screen.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // With the default of 84 days the list holds one row, that of 1002, bound 100 days ago.
        assertEquals("84", text(screen, R.id.tv_title_days));
        assertEquals("1", text(screen, R.id.tv_total));
        assertEquals("1002\nButter 250g\n15\n0A-1B-2C-3E\n", texts(rows.getAdapter().getView(0, null, rows)));

        click(screen, R.id.img_time);
        // The days dialog's custom view is a FrameLayout whose first child is the EditText for the
        // number.
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((FrameLayout) days.findViewById(android.R.id.custom)).getChildAt(0)).setText("7");
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lowering the limit to 7 days adds 1003, bound 10 days ago, as the second row.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("7", text(screen, R.id.tv_title_days));
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).startsWith("1003\nSparkling water 6x1.5L\n2\n"));
    }
}
