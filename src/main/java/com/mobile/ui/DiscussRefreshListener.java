package com.mobile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled up at the end: more comments a second later. */
class DiscussRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final DiscussListActivity activity;

	DiscussRefreshListener(DiscussListActivity activity) {
		this.activity = activity;
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshView.postDelayed(new DiscussLoadRunnable(activity), 1000);
	}
}
