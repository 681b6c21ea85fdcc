/*
 * Binds each product row of an order from a JSONObject, showing its name, its money prefixed with
 * ¥ and its selectNum prefixed with x; e.g. a selectNum of 2 shows x2.
 */
package com.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/** A product of an order: name, price and count. */
class OrderProductAdapter extends BaseListAdapter {
	/**
	 * Any Activity is accepted here and none is kept; rows depend only on their items.
	 */
	OrderProductAdapter(Activity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		JSONObject product = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.order_product_name)).setText(product.getString("name"));
		((TextView) view.findViewById(R.id.order_product_price)).setText("¥" + product.getString("money"));
		((TextView) view.findViewById(R.id.order_product_count)).setText("x" + product.getString("selectNum"));
	}
}
