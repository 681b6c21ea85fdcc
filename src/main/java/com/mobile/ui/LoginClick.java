package com.mobile.ui;

import android.view.View;

/** The login button: by SMS code while the SMS fields show, else by password. */
class LoginClick implements View.OnClickListener {
	private final LoginActivity activity;

	LoginClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String account = activity.accountEdit.getText().toString();
		String code = activity.smsCodeEdit.getText().toString().trim();
		if (activity.smsDiv.getVisibility() == View.VISIBLE) {
			activity.loginBySms(account, code);
		} else {
			activity.loginByPassword(account, activity.passwordEdit.getText().toString(), code);
		}
	}
}
