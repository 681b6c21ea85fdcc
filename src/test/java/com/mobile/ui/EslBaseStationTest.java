/*
 * Checks the error query screen, whose tab for failed label updates and tab for base stations
 * share one counter view. It also checks the unbind screen, which sends label ids in a batch.
 * Results are read from the counter text, which is the lbx string followed by a count, from row
 * texts and toasts, and from the store's bindings map.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;

/** Labels whose update failed and the base stations listed; labels unbound over the base station's socket. */
public class EslBaseStationTest extends EslScreenTest {

    @Test
    public void failedLabelsAndBaseStationsAreListed() throws Exception {
        login();
        // Appends an offline station to the store's apList; length() after put gives the count the
        // station tab must show.
        int stations = server.store().data.getJSONArray("apList").put(new JSONObject().put("ip", "127.0.0.9").put("mac", "00:1A:2B:3C:4D:5F").put("online", false)).length();
        ErrQuery_Acty errors = start(ErrQuery_Acty.class);
        // One failed label is seeded, so the failed tab's counter ends in 1.
        waitFor(() -> text(errors, R.id.tv).equals(string(R.string.lbx) + 1));
        String rows = texts(errors.findViewById(R.id.fm_pricr_err_gv));
        assertTrue(rows, rows.contains("0A-1B-2C-3F") && rows.contains(string(R.string.online_stutas)));
        click(errors, R.id.bts_err_tv);
        waitFor(() -> text(errors, R.id.tv).equals(string(R.string.lbx) + stations));
        rows = texts(errors.findViewById(R.id.fm_bts_lv));
        assertTrue(rows, rows.contains("2B3C4D5E") && rows.contains("2B3C4D5F") && rows.contains("127.0.0.9"));
        assertTrue(rows, rows.contains(string(R.string.offline)));
    }

    @Test
    public void noFailedLabelSaysSoAndAnUnreachableBaseStationTimesOut() throws Exception {
        login();
        // Setting gstatus of 0A-1B-2C-3F to 0 leaves no failed label, so the counter shows no_info
        // instead of a count.
        server.store().labels.get("0A-1B-2C-3F").put("gstatus", 0);
        // With socket_port set to 1 the station tab gives up with the timeout toast checked below.
        PreferenceUtils.setPrefInt(app, "socket_port", 1);
        ErrQuery_Acty errors = start(ErrQuery_Acty.class);
        waitFor(() -> text(errors, R.id.tv).equals(string(R.string.no_info)));
        click(errors, R.id.bts_err_tv);
        assertEquals("连接超时", waitForToast());
    }

    @Test
    public void labelsAreUnboundOverTheSocket() {
        login();
        Price_SolveBind_Acty unbind = start(Price_SolveBind_Acty.class);
        // The third id is the first one in lower case. Its refusal as already listed shows that
        // ids are compared without case, which leaves 2 entries.
        for (String label : new String[]{"0A-1B-2C-3F", "FF-FF-FF-FF", "0a-1b-2c-3f"}) {
            type(unbind, R.id.right_edi, label);
            enter(unbind.findViewById(R.id.right_edi));
            idle(300);
        }
        assertEquals(string(R.string.list_isexists), waitForToast());
        assertTrue(text(unbind, R.id.tv).startsWith(string(R.string.lbx) + 2));
        click(unbind, R.id.ac_price_solve_uploading_btn);
        waitFor(() -> server.store().bindings.get("0A-1B-2C-3F") == null);
        // Of the two entries FF-FF-FF-FF fails, giving one success and one failure.
        waitFor(() -> text(unbind, R.id.tv).endsWith(string(R.string.succeed) + 1 + string(R.string.fail) + 1));
        String rows = texts(unbind.findViewById(R.id.ac_solve_lv));
        assertTrue(rows, rows.contains("FF-FF-FF-FF") && rows.contains(string(R.string.eslid_err)));
        // Unbound labels leave the list, while the failed one stays with eslid_err.
        assertFalse(rows.contains("0A-1B-2C-3F"));
        assertNull(server.store().bindings.get("FF-FF-FF-FF"));
    }
}
