package com.mobile.ui;

import android.content.DialogInterface;

/** "去购物车": back to the tabs, on the cart. */
class CartDialogPositiveListener implements DialogInterface.OnClickListener {
	private final ProductDetailActivity activity;

	CartDialogPositiveListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The JSON names the tab HomeActivity should select; the product screen then finishes, so
		// Back does not return to it.
		activity.startActivityWithPara(HomeActivity.class, "{\"tabName\":\"CartActivity\"}");
		activity.finish();
	}
}
