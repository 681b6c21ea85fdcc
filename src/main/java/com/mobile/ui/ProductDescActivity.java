/*
 * Product description screen with a WebView and two radio buttons whose clicks only swap their
 * selected state. initViews sets the title and finds the views. initListeners configures the
 * WebView, loads a fixed page and wires the buttons.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.ui.base.BaseActivity;

public class ProductDescActivity extends BaseActivity {
	ImageView iconView;
	WebView webView;
	RadioButton introduceButton;
	RadioButton paramButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//// 设置layout布局
		setContentView(R.layout.product_desc);
		
		initViews();		
		initListeners();
	}
	
	/**
	 * Enables JavaScript and DOM storage, and fits the page to the screen width through overview
	 * mode and a wide viewport. Returning false from shouldOverrideUrlLoading keeps link
	 * navigation inside this WebView. The WebChromeClient handles page UI callbacks such as
	 * JavaScript alerts.
	 */
	private void initWebView() {
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	return false;
		    }
		});
        webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("http://slidemenu.example/JQuery-Mobile-Slide-Menu/");
	}
	
	protected void initViews() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("商品详情");
		
		introduceButton = (RadioButton) findViewById(R.id.introduceBtn);
		paramButton = (RadioButton) findViewById(R.id.paraBtn);
		webView = (WebView) findViewById(R.id.webView1);
		iconView = (ImageView) findViewById(R.id.personal_icon_10);
	}

	protected void initListeners() {
		// Runs here, after initViews has assigned webView.
		initWebView();
		introduceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each button deselects the other, so after any click exactly one is selected.
				paramButton.setSelected(false);
				introduceButton.setSelected(true);
			}
		});
		
		paramButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				paramButton.setSelected(true);
				introduceButton.setSelected(false);
			}
		});
	}

}
