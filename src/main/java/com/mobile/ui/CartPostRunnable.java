package com.mobile.ui;

import android.view.View;

import com.mobile.common.ApiClient;

/** The cart's first look: the login button only without a session. */
class CartPostRunnable implements Runnable {
	private final CartActivity a;

	CartPostRunnable(CartActivity a) {
		this.a = a;
	}

	public void run() {
		a.loginButton.setVisibility(ApiClient.sessionId == null ? View.VISIBLE : View.GONE);
	}
}
