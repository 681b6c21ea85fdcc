package com.mobile.ui;

import android.view.View;

/** While a login is sent: the turning image instead of the login button. */
class LoginProgressTask implements Runnable {
	private final LoginActivity activity;

	LoginProgressTask(LoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loginButton.setVisibility(View.GONE);
		activity.showLoading(activity.loadingImage);
	}
}
