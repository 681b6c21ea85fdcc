/*
 * Replaces the whole favourites list with the answer's favList array when the answer succeeds,
 * then redraws the list.
 */
package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

/** The favourites: the products with their favId. */
class FavLoadCallback extends JsonCallback {
	private final FavListActivity activity;

	FavLoadCallback(FavListActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			// Clearing first means a reload never leaves duplicate rows.
			activity.favItems.clear();
			activity.favItems.addAll(jsonObject.getJSONArray("favList"));
			activity.adapter.notifyDataSetChanged();
		}
	}
}
