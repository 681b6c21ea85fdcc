package com.mobile.ui;

/**
 * Reads the program's version off the UI thread, then shows it in the about screen's title.
 */
class PreloadThread extends Thread {
	private final AboutActivity a;

	PreloadThread(AboutActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		final String version = String.valueOf(new com.mobile.util.ActivityDialogHelper(a).getVersionCode(a) / 100d);
		a.runOnUiThread(new Runnable() {
			public void run() {
				a.setTitle("关于 V" + version);
			}
		});
	}
}
