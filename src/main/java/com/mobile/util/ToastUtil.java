/*
 * Shows toasts either for text or for a string resource, and turns a server result code into a
 * short toast. ToastMessage gets a string id from messageId, resolves it through the context with
 * getString, and passes the text to makeShortText.
 */
package com.mobile.util;

import android.content.Context;
import android.widget.Toast;

import com.mobile.R;

public class ToastUtil {

    public static void makeShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the two text overloads, this one hands the resource id to Toast itself, which
     * resolves the string through the given context.
     */
    public static void makeLongText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the text for a server result code: 1002 to 1006 each have their own text, 1007 to
     * 1009 share the session-expired text, and any other code shows the time-out text.
     */
    public static void ToastMessage(Context context, int resultCode) {
        // Example: a result code of 1008 gives R.string.shopwep_1007, and that string is shown for
        // the short duration.
        makeShortText(context, context.getString(messageId(resultCode)));
    }

    /**
     * Codes 1007 and 1008 fall through to the return under 1009. Any code not listed, including 0
     * or a negative one, reaches the default.
     */
    private static int messageId(int resultCode) {
        switch (resultCode) {
            case 1002:
                return R.string.shopwep_1002;
            case 1003:
                return R.string.shopwep_1003;
            case 1004:
                return R.string.shopwep_1004;
            case 1005:
                return R.string.shopwep_1005;
            case 1006:
                return R.string.shopwep_1006;
            case 1007:
            case 1008:
            case 1009:
                return R.string.shopwep_1007;
            default:
                return R.string.http_time_out;
        }
    }
}
