package com.mobile.ui;

import android.view.View;

/** While a login is sent: the turning image instead of the login button. */
class LoginProgressTask implements Runnable {
	private final LoginActivity a;

	LoginProgressTask(LoginActivity a) {
		this.a = a;
	}

	public void run() {
		a.loginButton.setVisibility(View.GONE);
		a.showLoading(a.loadingImage);
	}
}
