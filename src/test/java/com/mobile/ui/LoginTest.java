/*
 * Exercises LoginActivity against the fake shop server, reading results from ApiClient's static
 * session, user, address and account fields and from toasts. The password test logs in, then
 * starts a fresh login screen to check that account and password are filled in again, while the
 * stored preference does not hold the password as plain text. The SMS tests request a code and
 * wait for agentId to be set before typing the code the fake server recorded for that phone.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mobile.common.ApiClient;
import com.mobile.stubs.shop.ShopServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by password (saved for the next start) and by SMS code, with what they refuse. */
public class LoginTest extends ShopTestBase {

    @Test
    public void passwordLoginLoadsAddressesAndAccountsAndSavesTheLogin() {
        // The login yields the agent's name, two addresses and the bank account ac1, all held in
        // ApiClient.
        LoginActivity login = login(true);
        assertTrue(login.isFinishing());
        assertEquals("张三", ApiClient.userInfo.getString("agentName"));
        assertEquals(2, ApiClient.addresses.size());
        assertEquals("ac1", ApiClient.bankAccounts.getJSONObject(0).getString("acctId"));

        LoginActivity again = start(LoginActivity.class, null);
        assertEquals("13800000001", again.accountEdit.getText().toString());
        assertEquals("123456", again.passwordEdit.getText().toString());
        // The field shows 123456, yet the value saved under password in yn.mobile.zd must not
        // contain it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE)
                .getString("password", "").contains("123456"));
    }

    @Test
    public void smsLoginWithTheCodeSent() {
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(android.view.View.VISIBLE, login.smsDiv.getVisibility());
        login.accountEdit.setText("13800000001");
        login.smsCodeButton.performClick();
        // agentId is set once the code request has come back, so only then is the sent code read.
        waitFor(() -> login.agentId != null);
        login.smsCodeEdit.setText(ShopServer.lastSms("13800000001"));
        login.loginButton.performClick();
        waitFor(() -> ApiClient.sessionId != null && !ApiClient.offline);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAnSmsLoginBeforeTheCodeOrWithoutItAndAWrongCodeOrPassword() {
        LoginActivity login = start(LoginActivity.class, null);
        login.accountEdit.setText("13800000001");
        login.smsCodeEdit.setText("123456");
        login.loginButton.performClick();
        // Logging in before asking for a code is refused on the spot, so the toast is read at once
        // without waiting.
        assertEquals("请先取得验证码!", ShadowToast.getTextOfLatestToast());

        login.smsCodeButton.performClick();
        waitFor(() -> login.agentId != null);
        login.smsCodeEdit.setText("");
        login.loginButton.performClick();
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());

        // Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        login.smsCodeEdit.setText("000000".equals(ShopServer.lastSms("13800000001")) ? "111111" : "000000");
        login.loginButton.performClick();
        waitFor(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()));

        // After wayButton the login is treated as a password login: a wrong password is refused,
        // no session is set and the screen stays open.
        login.wayButton.performClick();
        login.passwordEdit.setText("wrong");
        login.loginButton.performClick();
        waitFor(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ApiClient.sessionId);
        assertFalse(login.isFinishing());
    }
}
