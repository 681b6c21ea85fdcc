/*
 * Fills an index gallery cell with a product's name and its price prefixed by ¥, read from the
 * JSONObject at the cell's position.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseGalleryAdapter;

import java.util.List;

/** A gallery of the index: a product's picture, name and price per cell. */
class StarAdapter extends BaseGalleryAdapter {
	StarAdapter(IndexActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		// Items must be JSONObject; other types fail this cast when the cell is bound.
		JSONObject product = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.gallery_item_name)).setText(product.getString("name"));
		((TextView) view.findViewById(R.id.gallery_item_price)).setText("¥" + product.getString("price"));
	}
}
