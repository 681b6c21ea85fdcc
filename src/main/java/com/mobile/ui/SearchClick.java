package com.mobile.ui;

import android.view.View;

/** The index's search field: shows the search tab. */
class SearchClick implements View.OnClickListener {
	private final String tabName;

	SearchClick(IndexActivity activity) {
		this(activity, "SearchActivity");
	}

	SearchClick(IndexActivity activity, String tabName) {
		this.tabName = tabName;
	}

	public void onClick(View v) {
		HomeActivity.selectTabByTag(tabName);
	}
}
