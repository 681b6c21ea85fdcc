package com.mobile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled up at the end: more questions a second later. */
class AskRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final BuyAskListActivity activity;

	AskRefreshListener(BuyAskListActivity activity) {
		this.activity = activity;
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshView.postDelayed(new AskLoadRunnable(activity), 1000);
	}
}
