package com.melneren.util;

import android.content.Context;

/**
 * Holds the program's context for the e-learning screens: the one Application's, the manifest's
 * com.mobile.base.MyApplication.
 */
public class MyApplication {

	public static Context getmContext() {
		return com.mobile.base.MyApplication.context;
	}
}
