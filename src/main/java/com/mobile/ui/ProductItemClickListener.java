/*
 * Opens the product detail screen for a tapped list row, passing the row's item to it as a JSON
 * string.
 */
package com.mobile.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.ui.base.BaseActivity;

/** A product row: opens its detail. */
class ProductItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseActivity activity;

	ProductItemClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's items must be JSONObject; any other type fails this cast.
		JSONObject product = (JSONObject) parent.getItemAtPosition(position);
		activity.startActivityWithPara(ProductDetailActivity.class, product.toJSONString());
	}
}
