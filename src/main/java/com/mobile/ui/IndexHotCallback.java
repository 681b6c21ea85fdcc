package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The index's four product rows: star, hot, new and special price. */
class IndexHotCallback extends JsonCallback {
	private final IndexActivity a;

	IndexHotCallback(IndexActivity a) {
		this.a = a;
	}

	private static void fill(List items, JSONObject answer, String key) {
		items.clear();
		if (answer.getJSONArray(key) != null) {
			items.addAll(answer.getJSONArray(key));
		}
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			fill(a.starItems, jsonObject, "starList");
			fill(a.hotItems, jsonObject, "hotList");
			fill(a.newItems, jsonObject, "newList");
			fill(a.specialPriceItems, jsonObject, "specialPriceList");
			a.starAdapter.notifyDataSetChanged();
			a.hotAdapter.notifyDataSetChanged();
			a.newAdapter.notifyDataSetChanged();
			a.specialPriceAdapter.notifyDataSetChanged();
		}
	}
}
