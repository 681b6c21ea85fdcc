package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/** The server's filter options (brandList, priceList, platformList), kept for every filter. */
class FilterResponseCallback extends JsonCallback {
	private final SearchFilterActivity a;

	FilterResponseCallback(SearchFilterActivity a) {
		this.a = a;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(a, jsonObject)) {
			SearchFilterActivity.cachedFilters = jsonObject;
			new FilterUpdateRunnable(a).run();
		}
	}

	public void onRequestEnd() {
		a.loadingView.clearAnimation();
		a.loadingView.setVisibility(View.GONE);
	}
}
