package com.mobile.ui;

import android.view.View;

/** Shows the filter rows once the options are there, else the loading image. */
class FilterUpdateRunnable implements Runnable {
	private final SearchFilterActivity a;

	FilterUpdateRunnable(SearchFilterActivity a) {
		this.a = a;
	}

	public void run() {
		boolean loaded = SearchFilterActivity.cachedFilters != null;
		a.filterList.setVisibility(loaded ? View.VISIBLE : View.GONE);
		if (loaded) {
			a.loadingView.clearAnimation();
			a.loadingView.setVisibility(View.GONE);
		}
		a.filterAdapter.notifyDataSetChanged();
	}
}
