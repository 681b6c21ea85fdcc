package com.mobile.ui;

import android.content.Context;

import com.mobile.util.CryptoUtil;

/**
 * Answer of a password login: as an SMS login; when "save" is ticked the account and password are
 * kept, encoded, for the next start.
 */
class PasswordLoginCallback extends SmsLoginCallback {
	private final String username;

	PasswordLoginCallback(LoginActivity activity, String username, String code) {
		super(activity);
		this.username = username;
	}

	@Override
	void onLoggedIn() {
		if (activity.saveInfoBox.isChecked()) {
			activity.getSharedPreferences("yn.mobile.zd", Context.MODE_PRIVATE).edit()
					.putString("username", CryptoUtil.encrypt(username.trim()))
					.putString("password", CryptoUtil.encrypt(activity.passwordEdit.getText().toString()))
					.commit();
		}
	}
}
