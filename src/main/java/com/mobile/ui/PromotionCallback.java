package com.mobile.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

/** The index's promotions: their pages, one dot each, then the pager turns by itself. */
class PromotionCallback extends JsonCallback {
	private final IndexActivity a;

	PromotionCallback(IndexActivity a) {
		this.a = a;
	}

	public void onSuccess(JSONObject jsonObject) {
		if (!succeeded(a, jsonObject) || jsonObject.getJSONArray("promotionList") == null) {
			return;
		}
		a.imageItems.clear();
		a.imageItems.addAll(jsonObject.getJSONArray("promotionList"));
		a.indicatorLayout.removeAllViews();
		a.indicatorViews = new ImageView[a.imageItems.size()];
		for (int i = 0; i < a.indicatorViews.length; i++) {
			ImageView dot = new ImageView(a);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(6, 0, 6, 0);
			a.indicatorLayout.addView(dot, params);
			a.indicatorViews[i] = dot;
		}
		a.pagerAdapter = new ImagePagerAdapter(a);
		a.productImagesPager.setAdapter(a.pagerAdapter);
		a.highlightIndicator(0);
		a.startAutoScroll();
	}
}
