package com.mobile.ui;

import com.mobile.common.ApiClient;

/** Loads the cart again now. */
class CartRefreshRunnable implements Runnable {
	private final CartActivity a;

	CartRefreshRunnable(CartActivity a) {
		this.a = a;
	}

	public void run() {
		ApiClient.lastRequestTime = System.currentTimeMillis();
		a.loadCart("正在加载...");
	}
}
