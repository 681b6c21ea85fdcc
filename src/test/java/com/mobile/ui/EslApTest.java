/*
 * Walks the access point screens against the test server's store. A MAC is bound, then appears in
 * the monitor count and the offline list, and is unbound again. A malformed MAC and an already
 * bound MAC are both refused. Each step is checked on screen and in the request paths or data the
 * server recorded.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The store's access points listed; one bound and unbound by its MAC, a bad MAC refused. */
public class EslApTest extends EslScreenTest {

    @Test
    public void apBoundListedAndUnboundByMac() {
        login();
        MacBind_Acty bind = start(MacBind_Acty.class, new Intent(app, MacBind_Acty.class).putExtra("type", "bind"));
        type(bind, R.id.right_edi, "00-1a-2b-3c-4d-61");
        click(bind, R.id.submit_unbind_btn);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        // The MAC is typed in lowercase with dashes but sent in uppercase with colons, so the
        // client normalizes it before building the path.
        assertEquals("cgi/api/ap/00:1A:2B:3C:4D:61/0", server.last("cgi/api/ap").path);

        Monitor_Acty monitor = start(Monitor_Acty.class);
        waitFor(() -> !text(monitor, R.id.tv_total_ap).isEmpty());
        // The store holds two APs before binding, as the later unbind check shows, so the total
        // reads 3.
        assertEquals("3", text(monitor, R.id.tv_total_ap));
        click(monitor, R.id.ll_ap);
        Search_AP_Acty offline = start(Search_AP_Acty.class, waitForStart(monitor, Search_AP_Acty.class));
        ListView aps = offline.findViewById(R.id.listview);
        waitFor(() -> aps.getAdapter().getCount() == 2);
        // The new AP appears in the offline list as its MAC, a newline, then the offline label.
        assertTrue(texts(aps.getAdapter().getView(1, null, aps)).contains("00:1A:2B:3C:4D:61\n" + string(R.string.offline)));

        MacBind_Acty unbind = start(MacBind_Acty.class, new Intent(app, MacBind_Acty.class).putExtra("type", "unbind"));
        type(unbind, R.id.right_edi, "00:1A:2B:3C:4D:61");
        click(unbind, R.id.submit_unbind_btn);
        // Unbinding removes the AP from the store, which goes back to two entries.
        waitFor(() -> server.store().data.optJSONArray("apList").length() == 2);
        click(monitor, R.id.ll_total_ap);
        Search_AP_Acty all = start(Search_AP_Acty.class, waitForStart(monitor, Search_AP_Acty.class));
        ListView listed = all.findViewById(R.id.listview);
        waitFor(() -> listed.getAdapter().getCount() == 2);
        // The first row of the full list is an AP that was already there, shown as online.
        assertTrue(texts(listed.getAdapter().getView(0, null, listed)).contains("00:1A:2B:3C:4D:5E\n" + string(R.string.online)));
    }

    @Test
    public void badOrKnownMacIsRefused() {
        login();
        MacBind_Acty bind = start(MacBind_Acty.class, new Intent(app, MacBind_Acty.class).putExtra("type", "bind"));
        // A MAC with five groups instead of six is rejected on the client: a toast appears and no
        // request is made.
        type(bind, R.id.right_edi, "00:1A:2B:3C:4D");
        click(bind, R.id.submit_unbind_btn);
        assertEquals(string(R.string.please_input_mac_ok), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("cgi/api/ap"));
        ShadowToast.reset();
        // Lets two seconds pass on the looper before the second attempt.
        idle(2000);
        type(bind, R.id.right_edi, "00:1a:2b:3c:4d:5e");
        click(bind, R.id.submit_unbind_btn);
        // A MAC already in the store is refused even when typed in lowercase, and the store keeps
        // its two entries.
        assertEquals(string(R.string.mac_has_bind), waitForToast());
        assertEquals(2, server.store().data.optJSONArray("apList").length());
    }
}
