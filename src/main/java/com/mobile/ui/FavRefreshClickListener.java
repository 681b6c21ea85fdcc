/*
 * Reloads the favourites by calling FavListActivity.loadFavs on each click of the refresh button.
 */
package com.mobile.ui;

import android.view.View;

/** "刷新" of the favourites. */
class FavRefreshClickListener implements View.OnClickListener {
	private final FavListActivity activity;

	FavRefreshClickListener(FavListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.loadFavs();
	}
}
