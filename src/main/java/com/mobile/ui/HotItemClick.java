package com.mobile.ui;

/** A product of an index gallery: opens its detail. */
class HotItemClick extends ProductItemClickListener {
	HotItemClick(IndexActivity activity) {
		super(activity);
	}
}
