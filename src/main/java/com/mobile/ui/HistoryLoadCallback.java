/*
 * Appends the phone object of one product answer to the history and redraws the list, so several
 * such answers build the list one row at a time.
 */
package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

/** One product of the browse history joins the list. */
class HistoryLoadCallback extends JsonCallback {
	private final BrowseHistoryActivity activity;

	HistoryLoadCallback(BrowseHistoryActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			activity.historyItems.add(jsonObject.getJSONObject("phone"));
			activity.adapter.notifyDataSetChanged();
		}
	}
}
