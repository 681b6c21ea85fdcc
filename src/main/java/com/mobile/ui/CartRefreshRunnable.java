package com.mobile.ui;

import com.mobile.common.ApiClient;

/** Loads the cart again now. */
class CartRefreshRunnable implements Runnable {
	private final CartActivity activity;

	CartRefreshRunnable(CartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Marks the load time in the shared field first, then reloads the cart behind a loading
	 * message.
	 */
	public void run() {
		ApiClient.lastRequestTime = System.currentTimeMillis();
		activity.loadCart("正在加载...");
	}
}
