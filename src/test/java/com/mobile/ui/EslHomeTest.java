/*
 * Checks that the home screen shows the store name and that each menu entry starts its screen,
 * read from the started intents in order. The unknown-article entry is hidden until
 * bind_unknow_article is set. After that setting a new home screen opens it.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;

/** The home menu shows the store and opens each screen; the unknown-article entry only with its setting. */
public class EslHomeTest extends EslScreenTest {

    @Test
    public void eachEntryOpensItsScreen() {
        Home_Acty home = login();
        assertEquals("Market Centre", text(home, R.id.tv_storeName));
        assertEquals(View.GONE, home.findViewById(R.id.ll_bind_unkonw_article).getVisibility());
        // entries and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] entries = {R.id.ll_bind, R.id.ll_unbind, R.id.ll_search_esl, R.id.ll_switch_page, R.id.ll_screen,
                R.id.ll_changeinfo, R.id.ll_operation, R.id.ll_search_sku, R.id.ll_batch_update, R.id.actionbar_right};
        Class<?>[] screens = {Bind_Acty.class, UnBind_Acty.class, Search_ESL_Acty.class, SwitchPageActy2.class, Led_Menu_Acty.class,
                Edit_Acty.class, Task_Acty.class, LightActy.class, Batch_Update_Acty.class, Setting_Acty.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            // getNextStartedActivity takes the oldest started intent off the queue, so each click
            // is checked against its own screen.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // After the setting is changed a fresh home screen is started, and its unknown-article
        // entry opens the unknown-article bind screen.
        PreferenceUtils.setPrefBoolean(app, "bind_unknow_article", true);
        Home_Acty again = start(Home_Acty.class);
        click(again, R.id.ll_bind_unkonw_article);
        assertEquals(Bind_Unkonw_Aritcle_Acty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
