package com.mobile.ui;

import android.view.View;

/** "Get code": asks the server to send an SMS code, then moves to its field. */
class SmsCodeClick implements View.OnClickListener {
	private final LoginActivity a;

	SmsCodeClick(LoginActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.requestSmsCode();
		a.scheduleFocus();
	}
}
