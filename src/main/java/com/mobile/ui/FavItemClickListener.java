package com.mobile.ui;

/** A favourite: opens its product. */
class FavItemClickListener extends ProductItemClickListener {
	FavItemClickListener(FavListActivity activity) {
		super(activity);
	}
}
