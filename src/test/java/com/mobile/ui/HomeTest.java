/*
 * Runs the shop's start-up path: the splash screen shows the version, then starts HomeActivity and
 * finishes itself. On the tab host, clicks on the cart tab and then the personal tab build a
 * history that Back walks in reverse. Back on the first tab stays there and raises an exit dialog,
 * whose positive button finishes the activity. The current tab is read through HomeActivity's
 * static tabHost field.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Splash with the version, then the tabs; Back goes to the tab before, and from the first asks to leave. */
public class HomeTest extends ShopTestBase {

    @Test
    public void splashOpensTheTabsWhichBackWalksAndExitCloses() {
        MySplashActivity splash = start(MySplashActivity.class, null);
        assertEquals("V  1.2", ((TextView) splash.findViewById(R.id.versionnum)).getText().toString());
        // The main looper is advanced 2600 ms so the splash's posted start runs; the next started
        // intent must target HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // HomeActivity is built directly, because Robolectric records the started intent without
        // launching it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("IndexActivity", HomeActivity.tabHost.getCurrentTabTag());
        home.findViewById(R.id.home_tab_cart).performClick();
        home.findViewById(R.id.home_tab_personal).performClick();
        assertEquals("PersonalActivity", HomeActivity.tabHost.getCurrentTabTag());
        assertTrue(((RadioButton) home.findViewById(R.id.home_tab_personal)).isChecked());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Back from personal returns to cart, and the next Back returns to index.
        assertEquals("CartActivity", HomeActivity.tabHost.getCurrentTabTag());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("IndexActivity", HomeActivity.tabHost.getCurrentTabTag());
        // On the first tab Back leaves the tab unchanged, and the exit dialog shows once the
        // looper idles.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("IndexActivity", HomeActivity.tabHost.getCurrentTabTag());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
