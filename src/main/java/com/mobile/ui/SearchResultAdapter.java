/*
 * Fills a search result row's name, price and stock texts from the product JSONObject at its
 * position.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/** A found product: picture, name, price and stock. */
class SearchResultAdapter extends BaseListAdapter {
	SearchResultAdapter(SearchActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		// Items must be JSONObject; an absent price or stock key shows as "null" after its prefix,
		// since getString gives null and string joining writes it out.
		JSONObject product = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.product_item_name)).setText(product.getString("name"));
		((TextView) view.findViewById(R.id.product_item_price)).setText("¥" + product.getString("price"));
		((TextView) view.findViewById(R.id.product_item_stock)).setText("库存：" + product.getString("stock"));
	}
}
