package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** The filter button: opens the filter; the search then starts again from its first page. */
class FilterClickListener implements View.OnClickListener {
	private final SearchActivity a;

	FilterClickListener(SearchActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.currentPage = 1;
		a.loadedPages = 0;
		a.startActivity(new Intent(a, SearchFilterActivity.class));
	}
}
