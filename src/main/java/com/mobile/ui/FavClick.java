package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** The index's favourites button: opens the favourites. */
class FavClick implements View.OnClickListener {
	private final IndexActivity a;

	FavClick(IndexActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.startActivity(new Intent(a, FavListActivity.class));
	}
}
