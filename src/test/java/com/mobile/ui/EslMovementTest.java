/*
 * Walks the movement screen through its list of moved goods. Two rows load, each with a goods name
 * and two locations. Clicking a row and confirming lights its label. A row's done button removes
 * it and updates the item count, and the completed button clears the rest. A fresh screen
 * afterwards shows no data.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.mobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Moved goods listed with their labels, a label lit, a move marked done. */
public class EslMovementTest extends EslScreenTest {

    @Test
    public void movedGoodsAreListedLitAndMarkedDone() throws Exception {
        login();
        Movement_Acty screen = start(Movement_Acty.class);
        ListView rows = screen.findViewById(R.id.movement_listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        String first = texts(rows.getAdapter().getView(0, null, rows));
        // The two locations of a row sit on consecutive lines in the text gathered from it.
        assertTrue(first, first.contains("Sparkling water 6x1.5L") && first.contains("C-01-04\nA-02-01"));

        // The second row's goods are on label 0A-1B-2C-3F, which is lit red with count 500.
        shadowOf(rows).performItemClick(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> string(R.string.light_succuee).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject lit = server.store().ledRequests.get(server.store().ledRequests.size() - 1);
        assertEquals("0A-1B-2C-3F RED 500", lit.getString("eslId") + " " + lit.getJSONArray("led_color").get(0) + " " + lit.getString("led_count"));

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_movement_done).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("1", text(screen, R.id.check_item_count));
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("Rye bread 500g"));
        click(screen, R.id.endoflife_completed);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        // A new screen shows that the completed moves are gone on the server, not only from the
        // open list.
        Movement_Acty again = start(Movement_Acty.class);
        waitFor(() -> string(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) again.findViewById(R.id.movement_listview)).getAdapter().getCount());
    }
}
