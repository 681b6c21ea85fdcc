/*
 * Binds each filter row from a JSONObject with a type and a title. The value shown is looked up in
 * SearchFilterActivity.selected under the row's type, so redrawing after a choice changes shows
 * the new option's name.
 */
package com.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;

import java.util.List;

/** A filter row: its title and the option chosen for it ("全部" for none). */
class FilterItemAdapter extends BaseListAdapter {
	private final SearchFilterActivity activity;

	FilterItemAdapter(SearchFilterActivity activity, Context context, int layoutId, List items) {
		super(context, layoutId, items);
		this.activity = activity;
	}

	@Override
	protected void bindView(int position, View view) {
		JSONObject filter = (JSONObject) getItem(position);
		// selected maps a type, such as brand, to the chosen option object; an absent entry means
		// no filter for that type.
		JSONObject choice = activity.selected.getJSONObject(filter.getString("type"));
		((TextView) view.findViewById(R.id.filter_item_title)).setText(filter.getString("title"));
		((TextView) view.findViewById(R.id.filter_item_value)).setText(choice == null ? "全部" : choice.getString("name"));
	}
}
