package com.mobile.ui;

/** Shows the cart's rows for editing or not, and its total: price times count of every row. */
class CartListRefreshRunnable implements Runnable {
	private final CartActivity a;
	private final boolean edit;

	CartListRefreshRunnable(CartActivity a, boolean edit) {
		this.a = a;
		this.edit = edit;
	}

	public void run() {
		((CartAdapter) a.adapter).edit = edit;
		a.adapter.notifyDataSetChanged();
		int total = 0;
		for (Object row : a.cartItems) {
			com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) row;
			total += item.getIntValue("money") * item.getIntValue("selectNum");
		}
		a.totalCostView.setText(a.cartItems.isEmpty() ? "" : "¥" + total);
	}
}
