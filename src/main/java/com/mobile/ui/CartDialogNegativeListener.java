/*
 * Only dismisses the added-to-cart dialog, so the product screen stays open; the activity is not
 * kept.
 */
package com.mobile.ui;

import android.content.DialogInterface;

/** "再逛逛": stays on the product. */
class CartDialogNegativeListener implements DialogInterface.OnClickListener {
	CartDialogNegativeListener(ProductDetailActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
