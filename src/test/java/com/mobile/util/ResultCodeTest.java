/*
 * Checks that numeric codes passed to ToastUtil.ToastMessage or RootBean.ToastMessage show the
 * expected string resource, comparing Robolectric's latest toast text with that string resolved in
 * the same application context.
 */
package com.mobile.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mobile.R;
import com.mobile.bean.RootBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Server result codes and base station errors shown as their texts. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void assertToast(int expected) {
        assertEquals(context.getString(expected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverCodesMapToTheirTexts() {
        ToastUtil.ToastMessage(context, 1003);
        assertToast(R.string.shopwep_1003);
        ToastUtil.ToastMessage(context, 1006);
        assertToast(R.string.shopwep_1006);
        // 1009 is expected to reuse the text of 1007, and 1001 the HTTP time-out text, rather than
        // texts named after them.
        ToastUtil.ToastMessage(context, 1009);
        assertToast(R.string.shopwep_1007);
        ToastUtil.ToastMessage(context, 1001);
        assertToast(R.string.http_time_out);
    }

    @Test
    public void rootBeanShowsStatusOrBaseStationError() {
        RootBean refused = new RootBean();
        refused.setResultCode(1002);
        refused.setStatus(1005);
        // The status passed in, 1005, picks the text; the result code 1002 does not.
        refused.ToastMessage(context, refused.getStatus());
        assertToast(R.string.shopwep_1005);

        // callers that set only the server's code read it back as the status
        RootBean plain = new RootBean();
        plain.setResultCode(1004);
        plain.ToastMessage(context, plain.getStatus());
        assertToast(R.string.shopwep_1004);

        RootBean socket = new RootBean();
        socket.setResultCode(1002);
        socket.setStatus(4);
        // Status 4 is expected to give the busy text, and 6, passed directly rather than read from
        // the bean, the goods-number query text.
        socket.ToastMessage(context, socket.getStatus());
        assertToast(R.string.busy);
        socket.ToastMessage(context, 6);
        assertToast(R.string.goodsnumber_stay_query);
    }
}
