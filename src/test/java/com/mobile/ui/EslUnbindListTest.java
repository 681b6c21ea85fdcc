/*
 * Covers the two list-based unbind screens. Labels are added one at a time through the id field
 * and Enter. A status line counts the pending labels and, after an upload, the successes and
 * failures, and the pending rows are read back from the list view behind right_tv. The first two
 * tests run SolveBind_Acty with the ShopWeb preference set. They check the server-side bindings,
 * the reset of goods 1002's level1CategoryCode to 0, and that a label which failed once leaves the
 * list after a later upload succeeds for it. The last test drives UnBind_List_Acty's id checks,
 * its list kept across a restart, and its Back confirmation.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;

/** Labels listed, the list unbound, goods left on one label lose their several-labels mark. */
public class EslUnbindListTest extends EslScreenTest {

    /**
     * Types the id, presses Enter on the field and idles 600 ms so the entry is handled before the
     * next label is added.
     */
    private void add(Activity screen, String label) {
        type(screen, R.id.right_edi, label);
        enter(screen.findViewById(R.id.right_edi));
        idle(600);
    }

    @Test
    public void aListIsUnboundAndTheFailedLabelStaysMarked() throws Exception {
        login();
        PreferenceUtils.setPrefString(app, "ShopWeb+Python", "ShopWeb");
        // Goods 1002 is bound to 3D and given level1CategoryCode 1. After the upload the test
        // waits for that field to read 0, while the 3D binding stays.
        server.store().bind("0A-1B-2C-3D", 0, "1002");
        server.store().goods.get("1002").put("level1CategoryCode", "1");
        SolveBind_Acty unbind = start(SolveBind_Acty.class);
        add(unbind, "0A-1B-2C-3E");
        add(unbind, "FF-FF-FF-FF");
        // Two labels are pending, so the status line starts with the count label followed by 2.
        assertTrue(text(unbind, R.id.tv).startsWith(string(R.string.lbx) + 2));
        click(unbind, R.id.ac_price_solve_uploading_btn);
        waitFor(() -> "0".equals(server.store().goods.get("1002").optString("level1CategoryCode")));
        assertTrue(server.store().bindings.get("0A-1B-2C-3E").isEmpty());
        assertEquals("1002", server.store().bindings.get("0A-1B-2C-3D").get(0));
        // One success and one failure: 3E is unbound and FF-FF-FF-FF fails.
        assertTrue(text(unbind, R.id.tv).endsWith(string(R.string.succeed) + 1 + string(R.string.fail) + 1));
        // Only the failed label is left among the pending rows, marked with the eslid_err text.
        click(unbind, R.id.right_tv);
        idle(400);
        String rows = texts(unbind.findViewById(R.id.ac_solve_lv));
        assertTrue(rows, rows.contains("FF-FF-FF-FF") && rows.contains(string(R.string.eslid_err)));
        assertFalse(rows.contains("0A-1B-2C-3E"));
    }

    @Test
    public void aLabelThatFailedBeforeLeavesTheListOnceItIsUnbound() throws Exception {
        login();
        PreferenceUtils.setPrefString(app, "ShopWeb+Python", "ShopWeb");
        SolveBind_Acty unbind = start(SolveBind_Acty.class);
        add(unbind, "FF-FF-FF-FF");
        click(unbind, R.id.ac_price_solve_uploading_btn);
        waitFor(() -> text(unbind, R.id.tv).endsWith(string(R.string.succeed) + 0 + string(R.string.fail) + 1));
        // The server now knows FF-FF-FF-FF, so the second upload succeeds for it, while the
        // unknown FF-FF-FF-FE fails.
        server.store().labels.put("FF-FF-FF-FF", new JSONObject().put("eslId", "FF-FF-FF-FF"));
        add(unbind, "FF-FF-FF-FE");
        idle(2000);
        click(unbind, R.id.ac_price_solve_uploading_btn);
        // Success 1 and fail 1 here mean FF-FF-FF-FF went through and FF-FF-FF-FE was refused.
        waitFor(() -> text(unbind, R.id.tv).endsWith(string(R.string.succeed) + 1 + string(R.string.fail) + 1));
        click(unbind, R.id.right_tv);
        idle(400);
        String rows = texts(unbind.findViewById(R.id.ac_solve_lv));
        assertTrue(rows, rows.contains("FF-FF-FF-FE"));
        assertFalse(rows, rows.contains("FF-FF-FF-FF"));
    }

    @Test
    public void theOtherUnbindScreenKeepsItsListAndRefusesWrongIds() {
        login();
        UnBind_List_Acty unbind = start(UnBind_List_Acty.class);
        // An id of three groups instead of four is refused with the please_input_priceid2 toast.
        add(unbind, "0A-1B-2C");
        assertEquals(string(R.string.please_input_priceid2), waitForToast());
        add(unbind, "0A-1B-2C-3F");
        // The same id in lower case is refused as already listed, so the duplicate check ignores
        // case.
        add(unbind, "0a-1b-2c-3f");
        assertEquals(string(R.string.list_isexists), waitForToast());
        unbind.finish();
        // A new instance of the screen still lists 3F, so the pending list outlives the activity.
        UnBind_List_Acty again = start(UnBind_List_Acty.class);
        click(again, R.id.right_tv);
        idle(400);
        assertTrue(texts(again.findViewById(R.id.ac_solve_lv)).contains("0A-1B-2C-3F"));
        // Back with labels pending asks whether to drop them, and waits for the answer
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(200);
        assertFalse(again.isFinishing());
        // Yes finishes the screen and leaves solve_bing_list empty. The default x is passed so
        // that a missing key could not pass as an empty value.
        press(dialog(), string(R.string.yes));
        assertTrue(again.isFinishing());
        assertEquals("", PreferenceUtils.getPrefString(app, "solve_bing_list", "x"));
    }
}
