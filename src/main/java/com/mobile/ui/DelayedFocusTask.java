package com.mobile.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Puts the cursor in the SMS code field and opens the keyboard. */
class DelayedFocusTask implements Runnable {
	private final LoginActivity a;

	DelayedFocusTask(LoginActivity a) {
		this.a = a;
	}

	public void run() {
		a.smsCodeEdit.requestFocus();
		InputMethodManager keyboard = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(a.smsCodeEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
