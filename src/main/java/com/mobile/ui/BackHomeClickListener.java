package com.mobile.ui;

import android.view.View;

/** "去首页": back to the tabs, on the index. */
class BackHomeClickListener implements View.OnClickListener {
	private final ProductDetailActivity activity;

	BackHomeClickListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityWithPara(HomeActivity.class, "{\"tabName\":\"IndexActivity\"}");
		activity.finish();
	}
}
