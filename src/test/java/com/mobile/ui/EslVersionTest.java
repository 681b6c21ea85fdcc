/*
 * Logs in, opens the version screen and waits until the prismart field shows 4.2.1, then checks
 * that the eslworking field reads 3.8.0.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import com.mobile.R;

import org.junit.Test;

/** The server's versions are shown. */
public class EslVersionTest extends EslScreenTest {

    @Test
    public void showsTheServerVersions() {
        login();
        Version_Acty version = start(Version_Acty.class);
        waitFor(() -> text(version, R.id.tv_prismart).equals("4.2.1"));
        assertEquals("3.8.0", text(version, R.id.tv_eslworking));
    }
}
