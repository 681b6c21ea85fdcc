/*
 * Each call looks up the default preferences anew, so nothing is cached here and any Context of
 * the app can be passed.
 */
package com.mobile.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in the default SharedPreferences file.
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following get sees the new value but no write error is reported.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A key saved under another type makes these getters throw ClassCastException instead of
     * returning the default.
     */
    public static int getPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
