/*
 * Switches the product detail to its description: it checks the tab, shows the web view, hides the
 * parameters block and loads the product's introduce HTML.
 */
package com.mobile.ui;

import android.view.View;

/** "介绍": the product's description page instead of its parameters. */
class IntroduceTabClickListener implements View.OnClickListener {
	private final ProductDetailActivity activity;

	IntroduceTabClickListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.introduceButton.setChecked(true);
		activity.webView.setVisibility(View.VISIBLE);
		activity.findViewById(com.mobile.R.id.paraDiv).setVisibility(View.GONE);
		String introduce = activity.product.getString("introduce");
		// A missing introduce loads an empty page instead of passing null as the data.
		activity.webView.loadDataWithBaseURL(null, introduce == null ? "" : introduce, "text/html", "utf-8", null);
	}
}
