/*
 * Opens RegisterBormalActivity from the register screen with a plain intent; the register screen
 * is not finished.
 */
package com.mobile.ui;

import android.content.Intent;
import android.view.View;

/** "普通注册": the other way to register. */
class NormalRegisterClickListener implements View.OnClickListener {
	private final RegisterActivity activity;

	NormalRegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RegisterBormalActivity.class));
	}
}
