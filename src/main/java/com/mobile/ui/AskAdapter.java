/*
 * Fills a question row from a map item by copying four keyed values into its text views.
 * String.valueOf turns a missing key into the text "null" rather than failing.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;
import java.util.Map;

/** A question about the product: who asked, when, the question and its answer. */
class AskAdapter extends BaseListAdapter {
	/**
	 * The activity is not kept; only the context, layout and items go to the base adapter.
	 */
	AskAdapter(BuyAskListActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		Map item = (Map) getItem(position);
		((TextView) view.findViewById(R.id.buy_ask_user)).setText(String.valueOf(item.get("buy_ask_user")));
		((TextView) view.findViewById(R.id.buy_ask_careationTime)).setText(String.valueOf(item.get("buy_ask_careationTime")));
		((TextView) view.findViewById(R.id.buy_ask_content)).setText(String.valueOf(item.get("buy_ask_content")));
		((TextView) view.findViewById(R.id.buy_ask_reply)).setText(String.valueOf(item.get("buy_ask_reply")));
	}
}
