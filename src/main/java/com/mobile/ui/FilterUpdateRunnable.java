package com.mobile.ui;

import android.view.View;

/** Shows the filter rows once the options are there, else the loading image. */
class FilterUpdateRunnable implements Runnable {
	private final SearchFilterActivity activity;

	FilterUpdateRunnable(SearchFilterActivity activity) {
		this.activity = activity;
	}

	public void run() {
		boolean loaded = SearchFilterActivity.cachedFilters != null;
		activity.filterList.setVisibility(loaded ? View.VISIBLE : View.GONE);
		if (loaded) {
			activity.loadingView.clearAnimation();
			activity.loadingView.setVisibility(View.GONE);
		}
		activity.filterAdapter.notifyDataSetChanged();
	}
}
