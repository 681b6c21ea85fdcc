/*
 * Switches the product detail to its parameters: it hides the web view, shows paraDiv and rebuilds
 * its contents.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.mobile.R;

/** "参数": the product's parameters instead of its description page. */
class ParamTabClickListener implements View.OnClickListener {
	private final ProductDetailActivity activity;

	ParamTabClickListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		LinearLayout paraDiv = (LinearLayout) activity.findViewById(R.id.paraDiv);
		activity.webView.setVisibility(View.GONE);
		paraDiv.setVisibility(View.VISIBLE);
		// Emptying paraDiv before fillParameters means each click starts from an empty block.
		paraDiv.removeAllViews();
		activity.fillParameters();
	}
}
