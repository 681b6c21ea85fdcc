package com.mobile.ui;

/** A product seen: opens it again. */
class HistoryItemClickListener extends ProductItemClickListener {
	HistoryItemClickListener(BrowseHistoryActivity activity) {
		super(activity);
	}
}
