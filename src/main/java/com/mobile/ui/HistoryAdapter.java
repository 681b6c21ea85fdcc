/*
 * Binds each browse-history row from a product JSONObject, showing its name and price, and sends
 * the row's delete button to BrowseHistoryActivity.removeHistory with that row's position.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/** A product seen: name, price and a button that takes it out of the history. */
class HistoryAdapter extends BaseListAdapter {
	private final BrowseHistoryActivity activity;

	HistoryAdapter(BrowseHistoryActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
		this.activity = activity;
	}

	@Override
	protected void bindView(final int position, View view) {
		JSONObject product = (JSONObject) getItem(position);
		((TextView) view.findViewById(R.id.history_item_name)).setText(product.getString("name"));
		((TextView) view.findViewById(R.id.history_item_price)).setText("¥" + product.getString("price"));
		// A fresh listener is set at every bind, so the position it passes is the one this view
		// was last bound to, even after the view is reused for another row.
		view.findViewById(R.id.history_item_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.removeHistory(position);
			}
		});
	}
}
