package com.mobile.ui;

/** Ten more questions at the end of the list. */
class AskLoadRunnable implements Runnable {
	private final BuyAskListActivity a;

	AskLoadRunnable(BuyAskListActivity a) {
		this.a = a;
	}

	public void run() {
		for (int i = 0; i < 10; i++) {
			a.items.add(a.buildFakeItem());
		}
		a.adapter.notifyDataSetChanged();
		a.listView.onRefreshComplete();
	}
}
