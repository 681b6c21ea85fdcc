package com.mobile.ui;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The page's title becomes the screen's. */
class AboutWebChromeClient extends WebChromeClient {
	private final Activity a;

	AboutWebChromeClient(Activity a) {
		this.a = a;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		a.setTitle(title);
	}
}
