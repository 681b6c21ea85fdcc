/*
 * Handles the server's answer to deleting one favourite; on success it removes the row at the
 * position captured when the request was made, then redraws the list.
 */
package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

/** A favourite deleted on the server leaves the list. */
class FavDeleteCallback extends JsonCallback {
	private final FavListActivity activity;
	private final int position;

	FavDeleteCallback(FavListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			// Removal is by index, so the position must still name the same row when the answer
			// arrives.
			activity.favItems.remove(position);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
