/*
 * Collects the ids of the options held in SearchFilterActivity.selected into a JSON object, stores
 * it in the static SearchActivity.filterParams, and closes the filter screen.
 */
package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/** "完成": the chosen brand, price and platform become the search's filter. */
class FilterConfirmClickListener implements View.OnClickListener {
	private final SearchFilterActivity activity;

	FilterConfirmClickListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null for a type with no choice, so that key is put with a null value, e.g. no brand
	 * chosen gives brandId null.
	 */
	private Object idOf(String type) {
		JSONObject choice = activity.selected.getJSONObject(type);
		return choice == null ? null : choice.get("id");
	}

	public void onClick(View v) {
		JSONObject params = new JSONObject();
		params.put("brandId", idOf("brand"));
		params.put("priceId", idOf("price"));
		params.put("platformId", idOf("platform"));
		SearchActivity.filterParams = params;
		activity.finish();
	}
}
