package com.mobile.ui;

import android.content.Context;

import java.util.List;

/** An order older than a month, shown as the last month's. */
class BeforeMonthOrderAdapter extends InMonthOrderAdapter {
	BeforeMonthOrderAdapter(MyOrderListActivity activity, Context context, int layoutId, List items) {
		super(activity, context, layoutId, items);
	}
}
