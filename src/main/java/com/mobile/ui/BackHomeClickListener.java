package com.mobile.ui;

import android.view.View;

/** "去首页": back to the tabs, on the index. */
class BackHomeClickListener implements View.OnClickListener {
	private final ProductDetailActivity a;

	BackHomeClickListener(ProductDetailActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.startActivityWithPara(HomeActivity.class, "{\"tabName\":\"IndexActivity\"}");
		a.finish();
	}
}
