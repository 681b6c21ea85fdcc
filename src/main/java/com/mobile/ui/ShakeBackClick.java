package com.mobile.ui;

import android.view.View;

/** "返回". */
class ShakeBackClick implements View.OnClickListener {
	private final IndexShakeActivity a;

	ShakeBackClick(IndexShakeActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.finish();
	}
}
