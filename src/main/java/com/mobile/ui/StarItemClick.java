package com.mobile.ui;

/** A product of an index gallery: opens its detail. */
class StarItemClick extends ProductItemClickListener {
	StarItemClick(IndexActivity activity) {
		super(activity);
	}
}
