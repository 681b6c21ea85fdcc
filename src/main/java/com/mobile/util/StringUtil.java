package com.mobile.util;

import android.content.Context;

import com.mobile.base.MyApplication;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks and conversions of typed or scanned codes.
 * <p>
 * A label (ESL) id has three written forms: the 11-character "XX-XX-XX-XX", its four bytes in
 * hex; the 18-digit printed code, whose first digits name the label model (e.g. "2130") and whose
 * last ten digits are the same four bytes as a decimal number; and the 6-character short form,
 * the hex of the last three bytes, which stands for a label whose first byte is 00.
 */
public class StringUtil {

    private static final String HEX_ID = "[0-9A-Fa-f]{2}(-[0-9A-Fa-f]{2}){3}";

    /** Digits only; "" counts as numeric. */
    public static boolean isNumeric(String str) {
        return str.matches("[0-9]*");
    }

    /** One digit or more, so the code can be read as a number. */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Applies the leading-zero setting to a numeric code: 0 keeps it, 1 takes its leading zeros
     * off ("000123" gives "123"), 2 fills it with zeros to the 13 digits of an EAN-13
     * ("123456789012" gives "0123456789012"). Other codes come back unchanged.
     */
    public static String getNewString(String code, int zerotype) {
        if (!isNumber(code)) {
            return code;
        }
        if (zerotype == 1) {
            String s = code.replaceFirst("^0+", "");
            return s.isEmpty() ? "0" : s;
        }
        if (zerotype == 2 && code.length() < 13) {
            return String.format("%13s", code).replace(' ', '0');
        }
        return code;
    }

    /**
     * A goods code as the server is asked for it: getNewString with the stored "zerotype" setting.
     */
    public static String getNewEanString(String code) {
        Context context = MyApplication.context;
        int zerotype = context == null ? 0 : PreferenceUtils.getPrefInt(context, "zerotype", 0);
        return getNewString(code, zerotype);
    }

    public static String get_11_Eslid(Context context, String id) {
        return get_11_Eslid(id);
    }

    /**
     * The "XX-XX-XX-XX" form (upper case) of a label id given in any of its three forms, or "" when
     * the text is none of them or an 18-digit code holds no four-byte id.
     */
    public static String get_11_Eslid(String id) {
        if (id == null) {
            return "";
        }
        long value;
        if (id.matches(HEX_ID)) {
            return id.toUpperCase(Locale.ROOT);
        } else if (id.matches("[0-9]{18}")) {
            value = Long.parseLong(id.substring(8));
            if (value > 0xFFFFFFFFL) {
                return "";
            }
        } else if (id.matches("[0-9A-Fa-f]{6}")) {
            value = Long.parseLong(id, 16);
        } else {
            return "";
        }
        String hex = String.format("%08X", value);
        return hex.substring(0, 2) + "-" + hex.substring(2, 4) + "-" + hex.substring(4, 6) + "-" + hex.substring(6);
    }

    /**
     * The 6-character form of a label id (its last three bytes), or "" when it is no label id.
     */
    public static String get_6_Eslid(Context context, String id) {
        String full = get_11_Eslid(id);
        return full.isEmpty() ? "" : full.substring(3).replace("-", "");
    }

    /**
     * Whether a code is written in hex and holds a letter, as a 6-character label id does; a code
     * of digits only is taken for goods.
     */
    public static boolean judgeContainsStr(String str) {
        return str.matches("[0-9A-Fa-f]*[A-Fa-f][0-9A-Fa-f]*");
    }

    /**
     * Whether typed or scanned text is a label id rather than a goods code: the 11-character form,
     * an 18-digit code holding an id, or a 6-character id that passes judgeContainsStr.
     */
    public static boolean stringIsLabel(String str) {
        if (str.length() == 6) {
            return judgeContainsStr(str);
        }
        return !get_11_Eslid(str).isEmpty();
    }

    /** Letters, digits and the hyphens of the "XX-XX-XX-XX" form. */
    public static boolean is_alphanumeric(String str) {
        return str.matches("[A-Za-z0-9-]+");
    }

    /** An http or https address with a host, e.g. "http://10.0.0.5:8080/shop-web/". */
    public static boolean is_webhost(String str) {
        return str.matches("https?://[A-Za-z0-9.-]+(:[0-9]{1,5})?(/\\S*)?");
    }

    public static boolean isIPAddress(String str) {
        String part = "(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])";
        return str.matches(part + "(\\." + part + "){3}");
    }

    /** A port number, 1 to 65535. */
    public static boolean isPore(String str) {
        return str.matches("[0-9]{1,5}") && Integer.parseInt(str) >= 1 && Integer.parseInt(str) <= 65535;
    }

    /** 6 to 12 letters or digits. */
    public static boolean isPwd(String str) {
        return str.matches("[A-Za-z0-9]{6,12}");
    }

    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String getTimeSting(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
