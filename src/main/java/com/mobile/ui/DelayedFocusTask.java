package com.mobile.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Puts the cursor in the SMS code field and opens the keyboard. */
class DelayedFocusTask implements Runnable {
	private final LoginActivity activity;

	DelayedFocusTask(LoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.smsCodeEdit.requestFocus();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(activity.smsCodeEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
