package com.mobile.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

public class Utils {

    /**
     * A spinner dialog with the message, not yet shown.
     */
    public static ProgressDialog showProgressDialog(Activity context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progressDialog;
    }

    /**
     * The first two bytes as a big-endian short: {0x00, 0x28} gives 40.
     */
    public static short byte2Short(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    /**
     * The item count of a socket frame, three digits with leading zeros: 1 gives "001".
     */
    public static String intTostring(int count) {
        return String.format("%03d", count);
    }

    /**
     * The docking server runs on the host of the store server address: "https://h:8443/shop-web/"
     * gives "https://h:8443/", to which the callers add "article/...". An address without a host
     * is returned as it is.
     */
    public static String getDockingServerUrl(String ip) {
        Uri uri = Uri.parse(ip);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return ip;
        }
        return uri.getScheme() + "://" + uri.getAuthority() + "/";
    }
}
