/*
 * Fills the index's four product lists from one answer, each from its own array key, then tells
 * each of the four adapters to redraw.
 */
package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The index's four product rows: star, hot, new and special price. */
class IndexHotCallback extends JsonCallback {
	private final IndexActivity activity;

	IndexHotCallback(IndexActivity activity) {
		this.activity = activity;
	}

	/**
	 * fill always clears the list first, so a key missing from the answer leaves that list empty
	 * instead of keeping the old rows.
	 */
	private static void fill(List items, JSONObject answer, String key) {
		items.clear();
		if (answer.getJSONArray(key) != null) {
			items.addAll(answer.getJSONArray(key));
		}
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			fill(activity.starItems, jsonObject, "starList");
			fill(activity.hotItems, jsonObject, "hotList");
			fill(activity.newItems, jsonObject, "newList");
			fill(activity.specialPriceItems, jsonObject, "specialPriceList");
			activity.starAdapter.notifyDataSetChanged();
			activity.hotAdapter.notifyDataSetChanged();
			activity.newAdapter.notifyDataSetChanged();
			activity.specialPriceAdapter.notifyDataSetChanged();
		}
	}
}
