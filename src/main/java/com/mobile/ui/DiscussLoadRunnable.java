package com.mobile.ui;

/** Ten more comments at the end of the list. */
class DiscussLoadRunnable implements Runnable {
	private final DiscussListActivity a;

	DiscussLoadRunnable(DiscussListActivity a) {
		this.a = a;
	}

	public void run() {
		for (int i = 0; i < 10; i++) {
			a.items.add(a.createComment());
		}
		a.adapter.notifyDataSetChanged();
		a.listView.onRefreshComplete();
	}
}
