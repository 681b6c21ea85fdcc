package com.mobile.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Links open in the same web view. */
class AboutWebViewClient extends WebViewClient {
	AboutWebViewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
