/*
 * Rebuilds the index screen's promotion pager from a server answer: the list replaces the shared
 * items, one 16-pixel dot is made per item, a new pager adapter is set, then the first dot is lit
 * and auto-scroll starts.
 */
package com.mobile.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

/** The index's promotions: their pages, one dot each, then the pager turns by itself. */
class PromotionCallback extends JsonCallback {
	private final IndexActivity activity;

	PromotionCallback(IndexActivity activity) {
		this.activity = activity;
	}

	public void onSuccess(JSONObject jsonObject) {
		// A failed answer or a missing list leaves the current pages and dots as they were.
		if (!succeeded(activity, jsonObject) || jsonObject.getJSONArray("promotionList") == null) {
			return;
		}
		activity.imageItems.clear();
		activity.imageItems.addAll(jsonObject.getJSONArray("promotionList"));
		// Old dots are removed before the array is remade, so a repeated answer does not add a
		// second row of them.
		activity.indicatorLayout.removeAllViews();
		activity.indicatorViews = new ImageView[activity.imageItems.size()];
		for (int i = 0; i < activity.indicatorViews.length; i++) {
			ImageView dot = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(6, 0, 6, 0);
			activity.indicatorLayout.addView(dot, params);
			activity.indicatorViews[i] = dot;
		}
		activity.pagerAdapter = new ImagePagerAdapter(activity);
		activity.productImagesPager.setAdapter(activity.pagerAdapter);
		activity.highlightIndicator(0);
		activity.startAutoScroll();
	}
}
