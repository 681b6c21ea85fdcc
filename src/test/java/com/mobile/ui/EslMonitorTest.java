/*
 * Checks the monitor dashboard and the label lists it opens against the test server's data. The
 * counts are read from seven text views, and the chart's plotted points are summed through
 * reflection. That sum is compared with the server updates that finished since local midnight. The
 * system tab shows the server state. Other tests cover screens closed before their replies arrive
 * and an expired session that sends the user back to login.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.chart.AreaChart02View;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The monitor's counts, chart and system state from the server; its rows open the label lists. */
public class EslMonitorTest extends EslScreenTest {

    @Test
    public void screensLeftBeforeTheirRepliesArriveStayQuiet() {
        login();
        synchronized (server.store()) { // the server answers once the screen is gone
            // Holding the store's monitor while the activity is built and destroyed keeps the
            // reply from arriving before destroy.
            Robolectric.buildActivity(ErrQuery_Acty.class).setup().pause().stop().destroy();
        }
        waitFor(() -> server.last("getFailEsl") != null);
        idle(500);
        PreferenceUtils.setPrefString(app, "data", "expired"); // the dashboard's reply is a failure
        // Clears earlier toasts so the wait below only sees one raised after this point.
        ShadowToast.reset();
        synchronized (server.store()) {
            Robolectric.buildActivity(Monitor_Acty.class).setup().pause().stop().destroy();
        }
        waitFor(() -> ShadowToast.showedToast(string(R.string.http_time_out)));
    }

    @Test
    public void countsChartAndListsFromTheServer() throws Exception {
        login();
        Monitor_Acty monitor = start(Monitor_Acty.class);
        waitFor(() -> !text(monitor, R.id.tv_total_esl).isEmpty() && !text(monitor, R.id.tv_update_faile_esl).isEmpty()
                && !text(monitor, R.id.tv_total_ap).isEmpty());
        assertEquals("4 2 2 1 2 1 2", String.join(" ", text(monitor, R.id.tv_total_esl), text(monitor, R.id.tv_assigned_esl),
                text(monitor, R.id.tv_total_ap), text(monitor, R.id.tv_offline_ap), text(monitor, R.id.tv_battery_low),
                text(monitor, R.id.tv_update_faile_esl), text(monitor, R.id.tv_successful_updates)));
        // Local midnight from the raw offset. With offset +3600000 and now at 10:30 UTC (37800000
        // into the day), (37800000+3600000)%86400000 = 41400000. That puts midnight at 23:00 UTC
        // the day before. Daylight saving is not included.
        long now = System.currentTimeMillis(), midnight = now - (now + TimeZone.getDefault().getRawOffset()) % 86400000;
        int today = 0;
        for (int i = 0; i < server.store().data.getJSONArray("updates").length(); i++) {
            today += server.store().data.getJSONArray("updates").getJSONObject(i).getLong("finishTime") >= midnight ? 1 : 0;
        }
        // Every plotted point is added, so the assertion holds when the chart's values total
        // today's finished updates.
        double drawn = 0;
        for (double point : series(monitor.findViewById(R.id.chart_view))) {
            drawn += point;
        }
        assertEquals(today, (int) drawn);

        click(monitor, R.id.btn_system);
        assertEquals("RUNNING", text(monitor, R.id.cdi_tv));
        assertEquals(string(R.string.online), text(monitor, R.id.eslworking_tv));
        assertTrue(text(monitor, R.id.last_cdi_time_tv).startsWith("2023-11-1"));

        // Adds 20 labels, 0B-00-00-10 to 0B-00-00-29. The first load shows 20 rows, and the pull
        // gesture brings the count to 24.
        for (int i = 0; i < 20; i++) {
            server.store().labels.put("0B-00-00-" + (10 + i), new JSONObject().put("eslId", "0B-00-00-" + (10 + i)).put("lastHeartbeatTime", 1));
        }
        click(monitor, R.id.ll_total_esl);
        AllEsl_Count_Acty all = start(AllEsl_Count_Acty.class, waitForStart(monitor, AllEsl_Count_Acty.class));
        ListView rows = all.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 20);
        View pull = all.findViewById(R.id.pullTorefresLayout);
        // A down at y=400 followed by an up at y=100 is an upward drag of 300 pixels on the
        // pull-to-refresh layout, which loads the next rows.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        waitFor(() -> rows.getAdapter().getCount() == 24);
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("0A-1B-2C-3E"));

        click(monitor, R.id.ll_monitoring);
        UpdateEsl_Failed_Acty failed = start(UpdateEsl_Failed_Acty.class, waitForStart(monitor, UpdateEsl_Failed_Acty.class));
        ListView failedRows = failed.findViewById(R.id.listview);
        waitFor(() -> failedRows.getAdapter().getCount() == 1);
        View row = failedRows.getAdapter().getView(0, null, failedRows);
        assertTrue(texts(row), texts(row).contains("0A-1B-2C-3F\nSparkling water 6x1.5L"));
        row.findViewById(R.id.btn_repush).performClick();
        press(dialog(), string(R.string.yes));
        waitFor(() -> failedRows.getAdapter().getCount() == 0);
        // After the confirmed repush empties the failed list, it is the only label request the
        // server has recorded.
        assertEquals("[{\"eslId\":\"0A-1B-2C-3F\",\"type\":\"repush\"}]", server.store().labelRequests.toString());
    }

    @Test
    public void anExpiredLoginLeadsBackToLogin() {
        login();
        // Dropping every server session invalidates the saved session key, so the screen's first
        // request fails with the 1007 message.
        server.store().sessions.clear();
        BatteryLow_Acty low = start(BatteryLow_Acty.class);
        assertEquals(string(R.string.shopwep_1007), waitForToast());
        waitForStart(low, Login_Acty.class);
        assertTrue(low.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<Double> series(AreaChart02View chart) throws Exception {
        Field field = AreaChart02View.class.getDeclaredField("series");
        field.setAccessible(true);
        return (List<Double>) field.get(chart);
    }
}
