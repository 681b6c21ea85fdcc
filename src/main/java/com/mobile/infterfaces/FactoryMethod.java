package com.mobile.infterfaces;

import android.app.Activity;

public final class FactoryMethod {
    private static String TAG = "FactoryMethod";

    public static Resquest_APIS create_apis(Activity context) {
        // Returns a new instance on every call, so each caller has its own progress dialog;
        // context is not used.
        return new ShopWeb_APIS();
    }
}
