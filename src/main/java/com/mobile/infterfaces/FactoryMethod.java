package com.mobile.infterfaces;

import android.app.Activity;

import com.mobile.util.PreferenceUtils;

public final class FactoryMethod {
    private static String TAG = "FactoryMethod";

    public static Resquest_APIS create_apis(Activity context) {
        // Returns a new instance on every call, so each caller has its own progress dialog; the
        // class is the server type the setup wizard saved, ShopWeb when none is saved.
        String type = PreferenceUtils.getPrefString(context, "ShopWeb+Python", "ShopWeb");
        if (type.equals("Python")) {
            return new Python_APIS();
        } else if (type.equals("ShopWeb+Python")) {
            return new ShopWeb_Python_APIS();
        }
        return new ShopWeb_APIS();
    }
}
