package com.mobile.ui;

/** The index's search button: shows the search tab. */
class SearchButtonClick extends SearchClick {
	SearchButtonClick(IndexActivity activity) {
		super(activity);
	}
}
