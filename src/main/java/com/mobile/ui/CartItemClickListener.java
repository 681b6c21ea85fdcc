/*
 * Opens the product detail for a tapped cart row, passing a JSON parameter whose "_id" is the
 * row's "phoneId", the field the add-to-cart request fills.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

/** A cart row: opens its product. */
class CartItemClickListener implements AdapterView.OnItemClickListener {
	private final CartActivity activity;

	CartItemClickListener(CartActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject para = new JSONObject();
		para.put("_id", ((JSONObject) parent.getItemAtPosition(position)).get("phoneId"));
		activity.startActivityWithPara(ProductDetailActivity.class, para.toJSONString());
	}
}
