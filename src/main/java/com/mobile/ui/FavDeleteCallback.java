package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

/** A favourite deleted on the server leaves the list. */
class FavDeleteCallback extends JsonCallback {
	private final FavListActivity a;
	private final int position;

	FavDeleteCallback(FavListActivity a, int position) {
		this.a = a;
		this.position = position;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			a.favItems.remove(position);
			a.adapter.notifyDataSetChanged();
		}
	}
}
