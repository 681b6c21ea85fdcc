/*
 * Closes the delete confirmation and leaves the cart unchanged; the activity is not kept.
 */
package com.mobile.ui;

import android.content.DialogInterface;

/** "取消" of the delete dialog. */
class CartCancelClickListener implements DialogInterface.OnClickListener {
	CartCancelClickListener(CartActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
