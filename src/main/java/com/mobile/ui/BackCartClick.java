/*
 * Finishing returns to the screen below, which is the cart when the settle button opened the
 * checkout.
 */
package com.mobile.ui;

import android.view.View;

/** "返回购物车". */
class BackCartClick implements View.OnClickListener {
	private final MyOrderCheckoutActivity activity;

	BackCartClick(MyOrderCheckoutActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
