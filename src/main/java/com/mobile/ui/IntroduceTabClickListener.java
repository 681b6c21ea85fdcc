package com.mobile.ui;

import android.view.View;

/** "介绍": the product's description page instead of its parameters. */
class IntroduceTabClickListener implements View.OnClickListener {
	private final ProductDetailActivity a;

	IntroduceTabClickListener(ProductDetailActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.introduceButton.setChecked(true);
		a.webView.setVisibility(View.VISIBLE);
		a.findViewById(com.mobile.R.id.paraDiv).setVisibility(View.GONE);
		String introduce = a.product.getString("introduce");
		a.webView.loadDataWithBaseURL(null, introduce == null ? "" : introduce, "text/html", "utf-8", null);
	}
}
