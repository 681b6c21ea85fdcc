package com.mobile.ui;

/** Ten more comments at the end of the list. */
class DiscussLoadRunnable implements Runnable {
	private final DiscussListActivity activity;

	DiscussLoadRunnable(DiscussListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		for (int i = 0; i < 10; i++) {
			activity.items.add(activity.createComment());
		}
		activity.adapter.notifyDataSetChanged();
		activity.listView.onRefreshComplete();
	}
}
