package com.mobile.ui;

import android.content.Context;

import com.mobile.util.CryptoUtil;

/**
 * Answer of a password login: as an SMS login; when "save" is ticked the account and password are
 * kept, encoded, for the next start.
 */
class PasswordLoginCallback extends SmsLoginCallback {
	private final String username;

	PasswordLoginCallback(LoginActivity a, String username, String code) {
		super(a);
		this.username = username;
	}

	@Override
	void onLoggedIn() {
		if (a.saveInfoBox.isChecked()) {
			a.getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE).edit()
					.putString("username", CryptoUtil.encrypt(username.trim()))
					.putString("password", CryptoUtil.encrypt(a.passwordEdit.getText().toString()))
					.commit();
		}
	}
}
