/*
 * Binds each favourite row from a product JSONObject in the adapter's list, showing its name and
 * price, and sends the row's delete button to FavListActivity.deleteFav with that row's position.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/** A favourite: name, price and a delete button. */
class FavAdapter extends BaseListAdapter {
	private final FavListActivity activity;

	FavAdapter(FavListActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
		this.activity = activity;
	}

	@Override
	protected void bindView(final int position, View view) {
		JSONObject product = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.fav_item_name)).setText(product.getString("name"));
		((TextView) view.findViewById(R.id.fav_item_price)).setText("¥" + product.getString("price"));
		// A new listener is set at every bind, so it always carries the position this view was
		// last bound to rather than one from an earlier row.
		view.findViewById(R.id.fav_item_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.deleteFav(position);
			}
		});
	}
}
