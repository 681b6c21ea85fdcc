package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

/** One product of the browse history joins the list. */
class HistoryLoadCallback extends JsonCallback {
	private final BrowseHistoryActivity a;

	HistoryLoadCallback(BrowseHistoryActivity a) {
		this.a = a;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			a.historyItems.add(jsonObject.getJSONObject("phone"));
			a.adapter.notifyDataSetChanged();
		}
	}
}
