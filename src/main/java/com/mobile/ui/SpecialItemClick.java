package com.mobile.ui;

/** A product of an index gallery: opens its detail. */
class SpecialItemClick extends ProductItemClickListener {
	SpecialItemClick(IndexActivity activity) {
		super(activity);
	}
}
