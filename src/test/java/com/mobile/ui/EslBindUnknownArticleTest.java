/*
 * Binds a typed article number to a label without any goods lookup, then checks the stored binding
 * and the exact request body.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import com.mobile.R;

import org.junit.Test;

/** An article number and a label bound without a goods lookup. */
public class EslBindUnknownArticleTest extends EslScreenTest {

    @Test
    public void articleNumberIsBoundAsTyped() {
        login();
        Bind_Unkonw_Aritcle_Acty bind = start(Bind_Unkonw_Aritcle_Acty.class);
        type(bind, R.id.ed_sku, "777001");
        // The label is typed in lower case but stored and sent in upper case.
        type(bind, R.id.eslid_ed, "0a-1b-2c-40");
        click(bind, R.id.btn_submit);
        assertEquals(string(R.string.shopwep_1001), waitForToast());
        assertEquals("777001", server.store().bindings.get("0A-1B-2C-40").get(0));
        // The body is a one-element array holding only eslId and goodsSku.
        assertEquals("[{\"eslId\":\"0A-1B-2C-40\",\"goodsSku\":\"777001\"}]", server.last("bind").body);
    }
}
