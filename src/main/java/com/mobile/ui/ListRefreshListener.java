package com.mobile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled up at the end of the results: the next page. */
class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final SearchActivity a;

	ListRefreshListener(SearchActivity a) {
		this.a = a;
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		a.currentPage = a.loadedPages + a.pageStep;
		a.loadProducts();
	}
}
