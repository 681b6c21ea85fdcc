package com.mobile.ui;

import com.mobile.util.ShakeListener;

/** A shake: the phone vibrates and the slot starts turning. */
class ShakeCallback implements ShakeListener {
	private final IndexShakeActivity activity;

	ShakeCallback(IndexShakeActivity activity) {
		this.activity = activity;
	}

	public void onShake() {
		if (activity.spinCount > 0) {
			return;
		}
		activity.vibrate();
		activity.nothingImage.setImageDrawable(null);
		activity.handler.sendEmptyMessage(0);
	}
}
