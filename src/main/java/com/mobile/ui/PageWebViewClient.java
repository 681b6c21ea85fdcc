package com.mobile.ui;

/** Links of the product's page open in the same web view. */
class PageWebViewClient extends AboutWebViewClient {
	PageWebViewClient(ProductDetailActivity activity) {
		super(activity);
	}
}
