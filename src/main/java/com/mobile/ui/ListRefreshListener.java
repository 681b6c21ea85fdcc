package com.mobile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled up at the end of the results: the next page. */
class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final SearchActivity activity;

	ListRefreshListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.currentPage = activity.loadedPages + activity.pageStep;
		activity.loadProducts();
	}
}
