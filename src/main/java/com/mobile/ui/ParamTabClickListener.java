package com.mobile.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.mobile.R;

/** "参数": the product's parameters instead of its description page. */
class ParamTabClickListener implements View.OnClickListener {
	private final ProductDetailActivity a;

	ParamTabClickListener(ProductDetailActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		LinearLayout paraDiv = (LinearLayout) a.findViewById(R.id.paraDiv);
		a.webView.setVisibility(View.GONE);
		paraDiv.setVisibility(View.VISIBLE);
		paraDiv.removeAllViews();
		a.fillParameters();
	}
}
