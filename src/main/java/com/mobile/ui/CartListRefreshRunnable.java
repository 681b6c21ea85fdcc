package com.mobile.ui;

/** Shows the cart's rows for editing or not, and its total: price times count of every row. */
class CartListRefreshRunnable implements Runnable {
	private final CartActivity activity;
	private final boolean edit;

	CartListRefreshRunnable(CartActivity activity, boolean edit) {
		this.activity = activity;
		this.edit = edit;
	}

	public void run() {
		((CartAdapter) activity.adapter).edit = edit;
		activity.adapter.notifyDataSetChanged();
		int total = 0;
		for (Object row : activity.cartItems) {
			com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) row;
			total += item.getIntValue("money") * item.getIntValue("selectNum");
		}
		activity.totalCostView.setText(activity.cartItems.isEmpty() ? "" : "¥" + total);
	}
}
