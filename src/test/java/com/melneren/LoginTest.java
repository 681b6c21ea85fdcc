/*
 * Tests the login screen, which here starts without a prior signIn. Typed credentials open the
 * main screen and are kept for the next start, and a wrong password shows the server's message.
 * The forgotten-password screen sets a new password, which signIn then accepts.
 */
package com.melneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melneren.activity.ForgetPwdActivity;
import com.melneren.activity.FragmentMainActivity;
import com.melneren.activity.LoginActivity;
import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login and auto-login, and the forgotten password. */
public class LoginTest extends LearningTest {

    /**
     * Launches a fresh login screen, fills in both fields and presses the login button.
     */
    private LoginActivity typeIn(String user, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.aty_login_button);
        return login;
    }

    @Test
    public void loginOpensTheMainScreenAndIsRememberedForTheNextStart() {
        LoginActivity login = typeIn("alice", "alice123");
        Intent main = nextStarted();
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored user id shows that the login saved its session.
        assertEquals("u1", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", ""));

        LoginActivity again = launch(LoginActivity.class, null);
        // A second launch goes straight to the main screen and closes itself, using what the first
        // login stored.
        assertEquals(FragmentMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordIsAnsweredWithTheServersMessage() {
        LoginActivity login = typeIn("alice", "nope");
        // Waits for any toast, since the reply arrives on another thread.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The default empty string comes back, so no user id was stored.
        assertEquals("", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", ""));
    }

    @Test
    public void forgottenPasswordIsResetByNameAndMail() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.aty_app_forget);
        ForgetPwdActivity forget = follow(nextStarted(), ForgetPwdActivity.class);
        ((EditText) forget.findViewById(R.id.account_name)).setText("bob");
        ((EditText) forget.findViewById(R.id.mailbox)).setText("bob@mail.example");
        ((EditText) forget.findViewById(R.id.newpwd_editext)).setText("bob456");
        ((EditText) forget.findViewById(R.id.repeatpwd_editext)).setText("bob456");
        click(forget, R.id.btn_submit);
        waitFor(forget::isFinishing);
        assertEquals("The password is reset", ShadowToast.getTextOfLatestToast());
        // signIn throws if the reply has no token, so this call proves the new password is
        // accepted.
        signIn("bob", "bob456");
    }
}
