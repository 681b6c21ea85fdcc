/*
 * Handles the filter-options request: a successful answer is kept in the static cachedFilters and
 * the rows are shown at once by running FilterUpdateRunnable directly.
 */
package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/** The server's filter options (brandList, priceList, platformList), kept for every filter. */
class FilterResponseCallback extends JsonCallback {
	private final SearchFilterActivity activity;

	FilterResponseCallback(SearchFilterActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (succeeded(activity, jsonObject)) {
			SearchFilterActivity.cachedFilters = jsonObject;
			new FilterUpdateRunnable(activity).run();
		}
	}

	/**
	 * Runs after success and failure alike, so the loading image also stops after a failed
	 * request.
	 */
	public void onRequestEnd() {
		activity.loadingView.clearAnimation();
		activity.loadingView.setVisibility(View.GONE);
	}
}
