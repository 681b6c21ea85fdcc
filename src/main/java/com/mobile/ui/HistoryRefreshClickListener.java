/*
 * Reloads the browse history by calling BrowseHistoryActivity.loadHistory on each click of the
 * refresh button.
 */
package com.mobile.ui;

import android.view.View;

/** "刷新" of the browse history. */
class HistoryRefreshClickListener implements View.OnClickListener {
	private final BrowseHistoryActivity activity;

	HistoryRefreshClickListener(BrowseHistoryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.loadHistory();
	}
}
