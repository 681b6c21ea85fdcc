/*
 * Fills a comment row from a map item's "title", "time" and "userName" values; String.valueOf
 * shows "null" for a missing key instead of failing. The activity is not kept.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;
import java.util.Map;

/** A comment on the product: its text, time and writer. */
class DiscussAdapter extends BaseListAdapter {
	DiscussAdapter(DiscussListActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
	}

	@Override
	protected void bindView(int position, View view) {
		Map item = (Map) getItem(position);
		((TextView) view.findViewById(R.id.discuss_title)).setText(String.valueOf(item.get("title")));
		((TextView) view.findViewById(R.id.discuss_time)).setText(String.valueOf(item.get("time")));
		((TextView) view.findViewById(R.id.discuss_user)).setText(String.valueOf(item.get("userName")));
	}
}
