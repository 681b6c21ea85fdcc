/*
 * Checks the change password screen, filled by fill() with user, old password, new password and
 * repeat, followed by the change button. With the ShopWeb server type a valid change goes to the
 * server, and the screen closes. Empty or mismatched fields are refused before any request, so
 * their toasts are read at once. Without that setting the old password is checked on the device.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.R;
import com.mobile.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The user's password changed on the server; fields the screen checks refused. */
public class EslChangePwdTest extends EslScreenTest {

    /**
     * Each field is a right_edi inside its own row layout, so it is found through the row's id
     * first.
     */
    private void fill(Change_Pwd_Acty screen, String user, String old, String fresh, String again) {
        type(screen.findViewById(R.id.ll_username).findViewById(R.id.right_edi), user);
        type(screen.findViewById(R.id.ll_pwd_old).findViewById(R.id.right_edi), old);
        type(screen.findViewById(R.id.ll_pwd_new).findViewById(R.id.right_edi), fresh);
        type(screen.findViewById(R.id.ll_pwd_new2).findViewById(R.id.right_edi), again);
        click(screen, R.id.chang_btn);
    }

    /**
     * Overloads type for a view already found, since the four fields share the id right_edi.
     */
    private void type(android.view.View field, String text) {
        ((android.widget.EditText) field).setText(text);
    }

    @Test
    public void thePasswordIsChangedAndTheNewOneLogsIn() {
        // The ShopWeb server type sends the change to the server.
        PreferenceUtils.setPrefString(app, "ShopWeb+Python", "ShopWeb");
        login();
        Change_Pwd_Acty screen = start(Change_Pwd_Acty.class);
        // The count is taken so the check below can prove that exactly one toast shows on success.
        int toasts = ShadowToast.shownToastCount();
        fill(screen, "demo", "demo123", "tea4two", "tea4two");
        waitFor(screen::isFinishing);
        assertEquals(string(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(server.store().passwordOk("demo", "tea4two"));
        // Logging in with the new password proves the server stored it.
        login("prismart", "demo", "tea4two");
    }

    @Test
    public void emptyOrMismatchedFieldsAndAWrongOldPasswordAreRefused() {
        PreferenceUtils.setPrefString(app, "ShopWeb+Python", "ShopWeb");
        login();
        Change_Pwd_Acty screen = start(Change_Pwd_Acty.class);
        fill(screen, "", "demo123", "a", "a");
        // These refusals are made on the device at click time, so the latest toast is read without
        // waiting.
        assertEquals(string(R.string.please_enter_username), ShadowToast.getTextOfLatestToast());
        fill(screen, "demo", "demo123", "", "");
        assertEquals(string(R.string.please_input_newpwd), ShadowToast.getTextOfLatestToast());
        fill(screen, "demo", "demo123", "one", "two");
        assertEquals(string(R.string.two_pwd_err), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("changePwd"));
        // A wrong old password is sent and refused by the server with user_or_pwd_err, leaving
        // demo123 valid.
        fill(screen, "demo", "wrong", "one", "one");
        waitFor(() -> string(R.string.user_or_pwd_err).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().passwordOk("demo", "demo123"));
    }

    @Test
    public void outsideShopWebTheOldPasswordMustBeTheLocalOne() {
        login();
        Change_Pwd_Acty screen = start(Change_Pwd_Acty.class);
        // Without the ShopWeb setting demo123 is refused with input_pwd_err and no request is
        // sent.
        fill(screen, "demo", "demo123", "x", "x");
        assertEquals(string(R.string.input_pwd_err), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("changePwd"));
    }
}
