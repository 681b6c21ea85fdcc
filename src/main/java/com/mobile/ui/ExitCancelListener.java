/*
 * Closes the exit dialog and does nothing else; the activity passed to the constructor is not
 * kept.
 */
package com.mobile.ui;

import android.content.DialogInterface;

/** "取消" of the exit dialog. */
class ExitCancelListener implements DialogInterface.OnClickListener {

	ExitCancelListener(HomeActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
