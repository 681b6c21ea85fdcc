/*
 * Shows a fixed about page inside a WebView. onCreate inflates the layout, findViews looks up the
 * WebView, and setupViews configures and loads it, so the three steps must run in that order. Page
 * and browser events go to AboutWebViewClient and AboutWebChromeClient. A PreloadThread is started
 * right after the load is requested.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mobile.R;
import com.mobile.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	WebView webView;

	private void setupWebView() {
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		// Overview mode together with wide viewport zooms the page out until it fits the screen
		// width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new AboutWebViewClient(this));
		webView.setWebChromeClient(new AboutWebChromeClient(this));
		webView.loadUrl("http://www.mobileshop.example/webview/about.html");

		new PreloadThread(this).start();

	}

	@Override
	protected void findViews() {

		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setupViews() {

		setupWebView();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViews();
		setupViews();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

}
