package com.mobile.ui;

import android.view.View;

/** The login button: by SMS code while the SMS fields show, else by password. */
class LoginClick implements View.OnClickListener {
	private final LoginActivity a;

	LoginClick(LoginActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		String account = a.accountEdit.getText().toString();
		String code = a.smsCodeEdit.getText().toString().trim();
		if (a.smsDiv.getVisibility() == View.VISIBLE) {
			a.loginBySms(account, code);
		} else {
			a.loginByPassword(account, a.passwordEdit.getText().toString(), code);
		}
	}
}
