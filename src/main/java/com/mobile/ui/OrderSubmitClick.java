package com.mobile.ui;

import android.view.View;

/** "提交订单". */
class OrderSubmitClick implements View.OnClickListener {
	private final MyOrderCheckoutActivity a;

	OrderSubmitClick(MyOrderCheckoutActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.submitOrder();
	}
}
