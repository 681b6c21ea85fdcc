package com.mobile.ui;

import android.view.View;

/** The index's search field: shows the search tab. */
class SearchClick implements View.OnClickListener {
	private final String tabName;

	SearchClick(IndexActivity a) {
		this(a, "SearchActivity");
	}

	SearchClick(IndexActivity a, String tabName) {
		this.tabName = tabName;
	}

	public void onClick(View v) {
		HomeActivity.selectTabByTag(tabName);
	}
}
