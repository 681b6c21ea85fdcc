package com.mobile.ui;

/** A product of an index gallery: opens its detail. */
class NewItemClick extends ProductItemClickListener {
	NewItemClick(IndexActivity activity) {
		super(activity);
	}
}
