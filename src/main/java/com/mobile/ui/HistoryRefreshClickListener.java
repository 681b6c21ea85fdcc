package com.mobile.ui;

import android.view.View;

/** "刷新" of the browse history. */
class HistoryRefreshClickListener implements View.OnClickListener {
	private final BrowseHistoryActivity a;

	HistoryRefreshClickListener(BrowseHistoryActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.loadHistory();
	}
}
