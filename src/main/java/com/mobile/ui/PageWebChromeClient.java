package com.mobile.ui;

/** The product page's title becomes the screen's. */
class PageWebChromeClient extends AboutWebChromeClient {
	PageWebChromeClient(ProductDetailActivity activity) {
		super(activity);
	}
}
