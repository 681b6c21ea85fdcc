package com.mobile.ui;

import android.view.View;

/** "刷新" of the favourites. */
class FavRefreshClickListener implements View.OnClickListener {
	private final FavListActivity a;

	FavRefreshClickListener(FavListActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.loadFavs();
	}
}
