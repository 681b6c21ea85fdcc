package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** The filter button: opens the filter; the search then starts again from its first page. */
class FilterClickListener implements View.OnClickListener {
	private final SearchActivity activity;

	FilterClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.currentPage = 1;
		activity.loadedPages = 0;
		activity.startActivity(new Intent(activity, SearchFilterActivity.class));
	}
}
