package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** "普通注册": the other way to register. */
class NormalRegisterClickListener implements View.OnClickListener {
	private final RegisterActivity a;

	NormalRegisterClickListener(RegisterActivity a) {
		this.a = a;
	}

	public void onClick(View v) {
		a.startActivity(new Intent(a, RegisterBormalActivity.class));
	}
}
