package com.mobile.ui;

import android.content.DialogInterface;

import com.mobile.AppManager;

/** "确定" of the exit dialog: closes every screen. */
class ExitConfirmListener implements DialogInterface.OnClickListener {

	ExitConfirmListener(HomeActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		AppManager.getInstance().finishAllActivity();
	}
}
