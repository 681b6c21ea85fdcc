package com.mobile.ui;

import android.view.View;

/** The search button: a new search from its first page. */
class SearchClickListener implements View.OnClickListener {
	private final SearchActivity activity;

	SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.currentPage = 1;
		activity.loadedPages = 0;
		activity.loadingDialog.show();
		activity.loadProducts();
	}
}
