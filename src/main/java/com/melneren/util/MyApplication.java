package com.melneren.util;

import android.content.Context;

/**
 * Holds no Application of its own: the program's one Application
 * (the manifest's) is the running one, taken from the framework when asked.
 */
public class MyApplication {

	public static Context getmContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
