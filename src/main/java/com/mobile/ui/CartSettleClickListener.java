package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * "结算": the whole cart goes to the checkout with its total (allmoney) and its total at the old
 * prices (oldAllMoney).
 */
class CartSettleClickListener implements View.OnClickListener {
	private final CartActivity activity;

	CartSettleClickListener(CartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.cartItems.isEmpty()) {
			activity.showToast("购物车是空的!");
			return;
		}
		int all = 0, oldAll = 0;
		for (Object row : activity.cartItems) {
			JSONObject item = (JSONObject) row;
			all += item.getIntValue("money") * item.getIntValue("selectNum");
			oldAll += item.getIntValue("oldMoney") * item.getIntValue("selectNum");
		}
		JSONObject para = new JSONObject();
		para.put("allPickItemList", activity.cartItems);
		para.put("allmoney", all);
		para.put("oldAllMoney", oldAll);
		activity.startActivityWithPara(MyOrderCheckoutActivity.class, para.toJSONString());
	}
}
