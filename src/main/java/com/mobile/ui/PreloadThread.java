package com.mobile.ui;

/**
 * Reads the program's version off the UI thread, then shows it in the about screen's title.
 */
class PreloadThread extends Thread {
	private final AboutActivity activity;

	PreloadThread(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String version = String.valueOf(new com.mobile.util.ActivityDialogHelper(activity).getVersionCode(activity) / 100d);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.setTitle("关于 V" + version);
			}
		});
	}
}
