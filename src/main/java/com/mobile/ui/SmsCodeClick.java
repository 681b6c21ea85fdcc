package com.mobile.ui;

import android.view.View;

/** "Get code": asks the server to send an SMS code, then moves to its field. */
class SmsCodeClick implements View.OnClickListener {
	private final LoginActivity activity;

	SmsCodeClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.requestSmsCode();
		activity.scheduleFocus();
	}
}
