/*
 * Closes the shake screen when its back control is tapped, by finishing that activity.
 */
package com.mobile.ui;

import android.view.View;

/** "返回". */
class ShakeBackClick implements View.OnClickListener {
	private final IndexShakeActivity activity;

	ShakeBackClick(IndexShakeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
