package com.mobile.ui;

import android.view.View;

/** "返回购物车". */
class BackCartClick implements View.OnClickListener {
	private final MyOrderCheckoutActivity a;

	BackCartClick(MyOrderCheckoutActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.finish();
	}
}
