package com.melneren.util;

import android.content.Context;

import java.io.File;

/**
 * Version name and download folder.
 */
public class CommonMethod {

	/** The app's version name, "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** A writable folder for downloads, null when there is none. */
	public static String getCachePath() {
		Context context = MyApplication.getmContext();
		File dir = context == null ? null : context.getExternalCacheDir();
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			return null;
		}
		return dir.getPath();
	}
}
