package com.mobile.ui;

import android.content.Context;

import java.util.List;

/** A gallery of the index, its cells as the star products'. */
class SpecialPriceAdapter extends StarAdapter {
	SpecialPriceAdapter(IndexActivity activity, Context context, int layoutId, List items) {
		super(activity, context, layoutId, items);
	}
}
