package com.mobile.ui;

import android.view.View;

/** The search button: a new search from its first page. */
class SearchClickListener implements View.OnClickListener {
	private final SearchActivity a;

	SearchClickListener(SearchActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.currentPage = 1;
		a.loadedPages = 0;
		a.loadingDialog.show();
		a.loadProducts();
	}
}
