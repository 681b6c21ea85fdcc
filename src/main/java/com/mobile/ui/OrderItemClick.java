package com.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

/** A product of the checkout: nothing to open. */
class OrderItemClick implements AdapterView.OnItemClickListener {
	OrderItemClick(MyOrderCheckoutActivity activity) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
