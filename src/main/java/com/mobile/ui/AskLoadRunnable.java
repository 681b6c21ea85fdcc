package com.mobile.ui;

/** Ten more questions at the end of the list. */
class AskLoadRunnable implements Runnable {
	private final BuyAskListActivity activity;

	AskLoadRunnable(BuyAskListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		for (int i = 0; i < 10; i++) {
			activity.items.add(activity.buildFakeItem());
		}
		activity.adapter.notifyDataSetChanged();
		activity.listView.onRefreshComplete();
	}
}
