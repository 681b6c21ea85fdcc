/*
 * Passes every title the web view reports to the hosting activity, so the screen's title follows
 * the loaded page.
 */
package com.mobile.ui;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The page's title becomes the screen's. */
class AboutWebChromeClient extends WebChromeClient {
	private final Activity activity;

	AboutWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
