package com.mobile.ui;

import android.content.DialogInterface;

/** "去购物车": back to the tabs, on the cart. */
class CartDialogPositiveListener implements DialogInterface.OnClickListener {
	private final ProductDetailActivity a;

	CartDialogPositiveListener(ProductDetailActivity a) {
		this.a = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		a.startActivityWithPara(HomeActivity.class, "{\"tabName\":\"CartActivity\"}");
		a.finish();
	}
}
