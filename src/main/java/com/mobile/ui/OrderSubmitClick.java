/*
 * Forwards a click on the submit button to MyOrderCheckoutActivity.submitOrder, with no checks of
 * its own.
 */
package com.mobile.ui;

import android.view.View;

/** "提交订单". */
class OrderSubmitClick implements View.OnClickListener {
	private final MyOrderCheckoutActivity activity;

	OrderSubmitClick(MyOrderCheckoutActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.submitOrder();
	}
}
