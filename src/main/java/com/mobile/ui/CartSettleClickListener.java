package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * "结算": the whole cart goes to the checkout with its total (allmoney) and its total at the old
 * prices (oldAllMoney).
 */
class CartSettleClickListener implements View.OnClickListener {
	private final CartActivity a;

	CartSettleClickListener(CartActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		if (a.cartItems.isEmpty()) {
			a.showToast("购物车是空的!");
			return;
		}
		int all = 0, oldAll = 0;
		for (Object row : a.cartItems) {
			JSONObject item = (JSONObject) row;
			all += item.getIntValue("money") * item.getIntValue("selectNum");
			oldAll += item.getIntValue("oldMoney") * item.getIntValue("selectNum");
		}
		JSONObject para = new JSONObject();
		para.put("allPickItemList", a.cartItems);
		para.put("allmoney", all);
		para.put("oldAllMoney", oldAll);
		a.startActivityWithPara(MyOrderCheckoutActivity.class, para.toJSONString());
	}
}
