/*
 * When a filter row is tapped, builds a dialog list from the cached options for that row's type,
 * read under the key type + "List", e.g. brand reads brandList. Picking an entry stores or clears
 * the choice in selected, then redraws the rows through filterAdapter.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A filter row: offers "全部" and the server's options of its type; the one picked is kept. */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchFilterActivity activity;

	FilterItemClickListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject filter = (JSONObject) parent.getItemAtPosition(position);
		final String type = filter.getString("type");
		// While cachedFilters is still null, only the 全部 entry is offered.
		final JSONArray options = SearchFilterActivity.cachedFilters == null ? new JSONArray()
				: SearchFilterActivity.cachedFilters.getJSONArray(type + "List");
		// names is one longer than options because index 0 holds 全部; e.g. three brands give a
		// names array of length four.
		String[] names = new String[options.size() + 1];
		names[0] = "全部";
		for (int i = 0; i < options.size(); i++) {
			names[i + 1] = options.getJSONObject(i).getString("name");
		}
		new AlertDialog.Builder(activity).setTitle(filter.getString("title"))
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which counts the 全部 entry too, so a pick at which stores option which -
						// 1; which 0 removes the type, so the row shows 全部 again.
						if (which == 0) {
							activity.selected.remove(type);
						} else {
							activity.selected.put(type, options.getJSONObject(which - 1));
						}
						activity.filterAdapter.notifyDataSetChanged();
					}
				}).show();
	}
}
