/*
 * Starts FavListActivity from the index screen with a plain intent that carries no extras.
 */
package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** The index's favourites button: opens the favourites. */
class FavClick implements View.OnClickListener {
	private final IndexActivity activity;

	FavClick(IndexActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FavListActivity.class));
	}
}
