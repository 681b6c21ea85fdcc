package com.mobile.ui;

import android.view.View;

import com.mobile.common.ApiClient;

/** The cart's first look: the login button only without a session. */
class CartPostRunnable implements Runnable {
	private final CartActivity activity;

	CartPostRunnable(CartActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loginButton.setVisibility(ApiClient.sessionId == null ? View.VISIBLE : View.GONE);
	}
}
