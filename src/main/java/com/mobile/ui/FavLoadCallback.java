package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

/** The favourites: the products with their favId. */
class FavLoadCallback extends JsonCallback {
	private final FavListActivity a;

	FavLoadCallback(FavListActivity a) {
		this.a = a;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			a.favItems.clear();
			a.favItems.addAll(jsonObject.getJSONArray("favList"));
			a.adapter.notifyDataSetChanged();
		}
	}
}
