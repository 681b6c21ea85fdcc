package com.mobile.ui;

/** While a password login is sent: as an SMS login. */
class PasswordLoginProgressTask extends LoginProgressTask {
	PasswordLoginProgressTask(LoginActivity activity) {
		super(activity);
	}
}
