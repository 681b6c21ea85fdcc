package com.mobile.ui;

/** The index's orders button: shows the orders tab. */
class OrderListClick extends SearchClick {
	OrderListClick(IndexActivity activity) {
		super(activity, "MyOrderListActivity");
	}
}
